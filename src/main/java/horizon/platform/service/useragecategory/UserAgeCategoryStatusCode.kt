/*
 * Holds one failure code, 2001; UsersStatusCode gives the same number another meaning.
 */
package horizon.platform.service.useragecategory

/** Status codes of the user age category provider (2001 on, clear of the common and provider codes). */
enum class UserAgeCategoryStatusCode(val code: Int) {
    PERMISSION_DENIED(2001),
}
