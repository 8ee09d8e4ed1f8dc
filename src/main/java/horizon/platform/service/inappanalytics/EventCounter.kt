/*
 * Counter record, where manualFlush defaulting to false means automatic flushing.
 */
package horizon.platform.service.inappanalytics

import app.broadcast.KeyBase

data class EventCounter(
    val name: String,
    val value: Float,
    val segId: String?,
    val manualFlush: Boolean = false
) : KeyBase()
