/*
 * Lists the segment kinds for in-app analytics payloads. Encoding and decoding go by the
 * @SerialName strings, so Kotlin constant names can change while wire strings such as PREQ stay
 * fixed.
 */
package horizon.platform.service.inappanalytics.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Kind of an analytics segment; travels by its upper-case serial name. */
@Serializable
enum class SegmentType {
    @SerialName("UNKNOWN") Unknown,
    @SerialName("CHANGE_SETTING") ChangeSetting,
    @SerialName("CUTSCENE") Cutscene,
    @SerialName("ENTER_QUEUE") EnterQueue,
    @SerialName("LOBBY") Lobby,
    @SerialName("MAIN") Main,
    @SerialName("MENU") Menu,
    @SerialName("STORE") Store,
    @SerialName("TUTORIAL") Tutorial,
    @SerialName("PREQ") Preq,
    @SerialName("OTHER") Other,
}
