package horizon.platform.service.application

import android.annotation.SuppressLint
import android.content.Context
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.JsonCodec
import app.broadcast.RequestContext
import horizon.platform.service.application.transport.v1.AppDownloadProgressResult
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * API implementation for checking the download progress of an ongoing app download.
 */
class CheckAppDownloadProgressImpl(val context: Context) : CheckAppDownloadProgress {

  companion object {
    const val TAG = "CheckAppDownloadProgressImpl"
  }

  /**
   * Repository for download operations.
   */
  private val downloadRepository: DownloadRepository by lazy {
    // The repository is built on first use, not when the component is constructed.
    GraphClientFactory.get(GraphClientConfig.DOWNLOAD_REPOSITORY) as DownloadRepository
  }

  /**
   * Checks the download progress of an ongoing app download.
   *
   * Retrieves the current progress information for the specified package's download operation.
   * If no download progress is found for the package, returns an error indicating that
   * the download request was not found.
   *
   * @param requestContext Context containing the package name to check download progress for
   * @param request Original client request (unused)
   * @return A [Response] containing the current download progress:
   *         - Success: AppDownloadProgressResult with current download progress information
   *         - Failure: Error code PACKAGE_NOT_FOUND if no download is in progress for the package
   */
  @SuppressLint("LongLogTag")
  override suspend fun checkAppDownloadProgress(
      requestContext: RequestContext,
      request: Request
  ): Response {
    val packageName = requestContext.packageName
    // A null value means the repository holds no progress entry for this package.
    val appDownloadProgress = downloadRepository.getDownloadProgress(packageName)

    // A missing entry becomes PACKAGE_NOT_FOUND with a message, never an encoded empty result.
    return if (appDownloadProgress != null) {
      // Progress is serialized with the AppDownloadProgressResult serializer through the default
      // JSON codec.
      Response.Success(JsonCodec.DEFAULT.encode(AppDownloadProgressResult.serializer(), appDownloadProgress))
    } else {
      Response.Error(
          errorCode = ApplicationStatusCode.PACKAGE_NOT_FOUND.code,
          errorMessage = "Download request not found"
      )
    }
  }

  override fun onCreate() {
    // No-op
  }

  override fun onDestroy() {
    // No-op
  }

  override fun handleAppTeardown(name: String) {
    // No-op
  }
}
