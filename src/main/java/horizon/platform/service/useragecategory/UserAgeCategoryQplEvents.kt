/*
 * Supplies the single marker id a user age category request is logged under.
 */
package horizon.platform.service.useragecategory

import app.broadcast.QplEventMarker

/** QPL events of the user age category provider. */
enum class UserAgeCategoryQplEvents(override val markerId: Int) : QplEventMarker {
    USER_AGE_CATEGORY_REQUEST(52700501),
}
