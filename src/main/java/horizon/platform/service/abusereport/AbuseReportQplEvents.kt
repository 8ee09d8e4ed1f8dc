/*
 * Pairs the abuse report request event with its fixed QPL marker id.
 */
package horizon.platform.service.abusereport

import app.broadcast.QplEventMarker

/** QPL events of the abuse report provider. */
enum class AbuseReportQplEvents(override val markerId: Int) : QplEventMarker {
    ABUSE_REPORT_REQUEST(52700301),
}
