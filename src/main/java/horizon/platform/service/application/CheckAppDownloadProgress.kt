package horizon.platform.service.application

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * Service component for checking the progress of an ongoing app download.
 *
 * @see CancelAppDownload for canceling an ongoing download operation
 */
interface CheckAppDownloadProgress : IServiceComponent {

  /**
   * Checks the download progress for an ongoing download operation.
   *
   * @param requestContext Context containing the package name to check
   * @param request The original client request
   * @return A [Response] containing:
   *         - On success: the current download progress of the application
   *         - On failure: An error response with appropriate error code.
   */
  suspend fun checkAppDownloadProgress(requestContext: RequestContext, request: Request): Response

  /**
   * This default body lets implementations skip teardown handling. An implementation holding state
   * per name can still override it.
   */
  override fun handleAppTeardown(name: String) {
    // No-op
  }
}
