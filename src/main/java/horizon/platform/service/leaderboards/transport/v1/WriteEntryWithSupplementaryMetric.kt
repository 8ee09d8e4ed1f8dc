package horizon.platform.service.leaderboards.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Request data of write_entry_with_supplementary_metric. */
@Serializable
data class WriteEntryWithSupplementaryMetric(
    @SerialName("leaderboard_name") val leaderboardName: String,
    val score: Long,
    @SerialName("force_update") val forceUpdate: Boolean? = null,
    @SerialName("extra_data") @Serializable(with = ByteArrayFlexibleSerializer::class) val extraData: ByteArray? = null,
    @SerialName("supplementary_metric") val supplementaryMetric: Long,
)
