/*
 * Abstract BaseQplLogger over AbuseReportQplEvents with a fixed log tag; subclasses implement one
 * method that runs the task with a QplEventJoin receiver and returns its Response.
 */
package horizon.platform.service.abusereport

import horizon.platform.service.provider.binding.Response
import app.broadcast.BaseQplLogger
import app.broadcast.QplEventJoin

abstract class AbuseReportQplLogger : BaseQplLogger<AbuseReportQplEvents>() {
    override val logTag: String
        get() = "AbuseReportQplLogger"

    abstract fun performReturnComponentLogging(
        instanceType: AbuseReportQplEvents,
        extras: Map<String, String>?,
        operationName: String? = null,
        task: QplEventJoin<AbuseReportQplEvents>.() -> Response,
    ): Response
}
