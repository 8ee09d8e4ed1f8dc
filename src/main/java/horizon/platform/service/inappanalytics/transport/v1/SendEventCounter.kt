/*
 * Names a single counter, written under the key counter_name, and encodes itself to JSON through
 * the shared default codec.
 */
package horizon.platform.service.inappanalytics.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class SendEventCounter(
        @SerialName(value = """counter_name""") public val counterName: kotlin.String
) {
    public fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
