package horizon.platform.service.inappanalytics

import app.broadcast.KeyBase

/**
 * State of a single event counter.
 *
 * @property segId The segment id of the counter, or `null` if it has none.
 * @property value The accumulated counter value.
 * @property manualFlush Whether the counter is flushed manually.
 */
internal data class CounterState(
    val segId: String?,
    val value: Float,
    val manualFlush: Boolean
) : KeyBase()
