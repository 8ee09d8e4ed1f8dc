/*
 * Gives the deeplink-result log event its fixed QPL marker id through the QplEventMarker property.
 */
package horizon.platform.service.applicationlifecycle

import app.broadcast.QplEventMarker

/** QPL events of the application-lifecycle provider. */
enum class ApplicationLifecycleQplEvents(override val markerId: Int) : QplEventMarker {
    APPLICATION_LIFECYCLE_LOG_DEEPLINK_RESULT(52690001),
}
