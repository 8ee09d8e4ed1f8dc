/*
 * Lists the transitions an in-app analytics segment event can carry. kotlinx.serialization reads
 * and writes the @SerialName strings, so renaming a Kotlin constant leaves the wire format
 * unchanged.
 */
package horizon.platform.service.inappanalytics.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Transition a segment event records; travels by its upper-case serial name. */
@Serializable
enum class SegmentEventType {
    @SerialName("UNKNOWN") Unknown,
    @SerialName("START") Start,
    @SerialName("END") End,
    @SerialName("UPDATE") Update,
    @SerialName("PAUSE") Pause,
    @SerialName("RESUME") Resume,
    @SerialName("END_ABORT") EndAbort,
    @SerialName("CHANGE_SETTING") ChangeSetting,
    @SerialName("HEARTBEAT") Heartbeat,
}
