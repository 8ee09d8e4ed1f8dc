/*
 * Models one ranked challenge result and encodes it to JSON using the shared JsonCodec
 * configuration.
 */
package horizon.platform.service.challenges.transport.v1

import app.broadcast.JsonCodec
import java.time.LocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When decoding, rank, score, timestamp and user are required, while the three nullable fields
 * fall back to null if absent.
 */
@Serializable
public data class ChallengeEntry(
    @SerialName("display_score") val displayScore: String? = null,
    @SerialName("extra_data_base64") @Serializable(with = ByteArrayFlexibleSerializer::class) val extraData: ByteArray? = null,
    val id: String? = null,
    val rank: Int,
    val score: Long,
    @Serializable(with = LocalDateTimeSerializer::class) val timestamp: LocalDateTime,
    val user: User,
) {
    public fun toJson(): String = JsonCodec.json.encodeToString(serializer(), this)
}
