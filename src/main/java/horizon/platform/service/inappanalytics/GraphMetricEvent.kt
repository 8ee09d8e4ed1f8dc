/*
 * Holds one named metric value and timestamp, with optional type, segment, sequence and build
 * fields, as a KeyBase subtype.
 */
package horizon.platform.service.inappanalytics

import app.broadcast.KeyBase
import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be missing from decoded input.
 */
@Serializable
data class GraphMetricEvent(
    val metric_name: String,
    val value: Float,
    val timestamp: Long,
    val metric_type: String? = null,
    val seg_id: String = "00000000-0000-0000-0000-000000000000",
    val seg_ids_list: List<String> = emptyList(),
    val seq_num: Long? = null,
    val build_version: String? = null,
) : KeyBase()
