/*
 * Marker ids for the binding entry points run one after another from 52680001: request handling
 * comes first, then session start and stop.
 */
package horizon.platform.service.provider.binding

import app.broadcast.QplEventMarker

/** QPL events of the binding core, one per provider entry point. */
enum class BaseProviderQplEvents(override val markerId: Int) : QplEventMarker {
    PROVIDER_MAKE_REQUEST(52680001),
    PROVIDER_HANDLE_REQUEST(52680002),
    PROVIDER_HANDLE_START_SESSION(52680003),
    PROVIDER_HANDLE_STOP_SESSION(52680004),
}
