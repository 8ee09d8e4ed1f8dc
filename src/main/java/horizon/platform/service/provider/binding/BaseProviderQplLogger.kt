/*
 * Defines the abstract logger that wraps provider work: each method takes a function receiving a
 * QplEventJoin and returns that function's result type, either an AIDL response, a provider
 * Response or a Status.
 */
package horizon.platform.service.provider.binding

import app.broadcast.BaseQplLogger
import app.broadcast.QplEventJoin
import androidx.annotation.VisibleForTesting

@VisibleForTesting
abstract class BaseProviderQplLogger() : BaseQplLogger<BaseProviderQplEvents>(0) {
    /**
     * Takes and drops an Int, delegating to the no-argument constructor, so the base always gets
     * 0.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(unused: Int) : this()

    /**
     * Fixed tag shared by every subclass.
     */
    override val logTag: String
        get() = "BasePlatformServiceProvider"

    abstract fun logAndExecuteWithAidlResponse(
        instanceKey: BaseProviderQplEvents,
        request: horizon.platform.service.aidl.Request,
        requestPackageName: String,
        function: (QplEventJoin<BaseProviderQplEvents>) -> horizon.platform.service.aidl.Response,
    ): horizon.platform.service.aidl.Response

    abstract suspend fun logAndExecuteWithProviderResponse(
        instanceKey: BaseProviderQplEvents,
        request: Request,
        requestPackageName: String,
        function: suspend (QplEventJoin<BaseProviderQplEvents>) -> Response,
    ): Response

    abstract suspend fun logAndExecuteWithProviderStatus(
        instanceKey: BaseProviderQplEvents,
        function: suspend (QplEventJoin<BaseProviderQplEvents>) -> Status,
    ): Status
}
