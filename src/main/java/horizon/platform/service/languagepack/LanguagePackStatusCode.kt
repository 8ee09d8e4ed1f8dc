/*
 * Pairs each language-pack failure with the integer held in code; the five values run one after
 * another from 3101 to 3105.
 */
package horizon.platform.service.languagepack

/** Status codes of the language-pack provider (3101 on, clear of the common, provider and asset-file codes). */
enum class LanguagePackStatusCode(val code: Int) {
    NOT_ENTITLED(3101),
    STORE_INSTALLATION_OR_INVALID_REQUEST_ERROR(3102),
    LANGUAGE_PACK_NOT_SET(3103),
    LANGUAGE_PACK_NOT_FOUND(3104),
    INSTALLATION_FAILED_OR_INTERNAL_ERROR(3105),
}
