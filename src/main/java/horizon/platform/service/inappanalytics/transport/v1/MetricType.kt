/*
 * There are two values only: "ACTION" decodes to Action and "UNKNOWN" to Unknown, and no other
 * string has a constant.
 */
package horizon.platform.service.inappanalytics.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Kind of a metric event; the tree names only "action" (InAppAnalyticsConstants.METRIC_TYPE_ACTION). */
@Serializable
enum class MetricType {
    @SerialName("UNKNOWN") Unknown,
    @SerialName("ACTION") Action,
}
