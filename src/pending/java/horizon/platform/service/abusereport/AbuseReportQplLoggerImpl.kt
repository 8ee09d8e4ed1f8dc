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
        // operationName becomes the config name, neverCancel is always false and no data is
        // passed, so callers cannot change either of those two.
        return performWithLogging(
            instanceType = instanceType,
            configName = operationName,
            neverCancel = false,
            extras = extras,
            data = null,
            task = task,
        )
    }
}
