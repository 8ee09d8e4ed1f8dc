package horizon.platform.service.abusereport

import com.facebook.inject.BindAs
import com.facebook.inject.ScopedOn
import com.facebook.ultralight.Inject
import horizon.platform.service.provider.binding.Response
import app.broadcast.QplEventJoin

@BindAs(AbuseReportQplLogger::class)
@ScopedOn()
class AbuseReportQplLoggerImpl @Inject constructor() : AbuseReportQplLogger() {

    /**
     * The null default for operationName comes from the base declaration, because Kotlin forbids
     * restating it here.
     */
    override fun performReturnComponentLogging(
        instanceType: AbuseReportQplEvents,
        extras: Map<String, String>?,
        operationName: String?,
        task: QplEventJoin<AbuseReportQplEvents>.() -> Response,
    ): Response {
        // The extras become the marker's annotations; operationName has no counterpart in
        // BaseQplLogger and is not passed on.
        return performWithLogging(qplEvent = instanceType, annotations = extras) { join -> join.task() }
    }
}
