package horizon.platform.service.users

import X._0av

import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * Service component whose call may return null instead of a Response.
 */
interface StartRecordingForReportFlow : IServiceComponent {
    suspend fun startRecordingForReportFlow(
        applicationExecutor: _0av,
        request: Request
    ): Response?
}
