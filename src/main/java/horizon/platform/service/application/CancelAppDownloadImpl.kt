package horizon.platform.service.application

import android.content.Context
import android.util.Log
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.InstallLocation
import app.broadcast.PackageStatusCodes
import app.broadcast.RequestContext
import app.broadcast.PackageStatus
import app.broadcast.FormatHelper
import app.broadcast.Clock
import com.meta.libraries.appmanager.AppManagerListener
import com.meta.libraries.appmanager.aidl.InstallJobResult
import horizon.platform.service.application.transport.v1.AppInstallResult
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * API implementation for cancelling an app download.
 */
class CancelAppDownloadImpl(val context: Context) : CancelAppDownload {

  companion object {
    const val TAG = "CancelAppDownloadImpl"
  }

  /**
   * Repository for download operations.
   */
  private val downloadRepository: DownloadRepository by lazy {
    GraphClientFactory.get(GraphClientConfig.DOWNLOAD_REPOSITORY) as DownloadRepository
  }

  /**
   * Clock for time-related operations.
   */
  private val clock: Clock by GraphClientConfig.clock()

  /**
   * Cancels an ongoing download for the specified application package.
   *
   * Flow:
   * 1. Connect to the package manager service
   * 2. Register a temporary listener to receive cancellation completion callback
   * 3. Issue cancellation request via [DownloadRepository]
   * 4. Wait for cancellation completion via callback (with timeout)
   * 5. Return the result to client
   * 6. Clean up listener registration
   *
   * This method uses a timeout-protected wait on CompletableDeferred.
   * If the cancellation callback does not arrive within the timeout period,
   * an error response will be returned to prevent indefinite hanging.
   *
   * @param requestContext Context containing the package name to cancel download for
   * @param request Original client request (unused)
   * @return A [Response] indicating success or failure of the cancellation operation:
   *         - Success: the cancellation result from [DownloadRepository]
   *         - Failure: Error code indicating the reason for failure (including timeout)
   */
  override suspend fun cancelAppDownload(
      requestContext: RequestContext,
      request: Request
  ): Response {
    val packageName = requestContext.packageName
    val installOption = InstallLocation.Delayed

    // Any exception while connecting counts the same as a false return, so both cases end in the
    // one error response below.
    val serviceConnected = try {
      downloadRepository.ensureServiceConnected(context)
    } catch (exception: Exception) {
      FormatHelper.logError("Exception while connecting to AppManagerClient service: ", exception.message, TAG, exception)
      false
    }

    // This return comes before any listener is registered, so there is nothing to unregister on
    // this path.
    if (!serviceConnected) {
      Log.e(TAG, "Failed to connect to AppManagerClient service")
      return ApplicationStatusCode.UNKNOWN_ERROR.buildJsonResponse(
          Clock.buildDownloadResult(clock, AppInstallResult.Unknown)
      )
    }

    // Request ID of the cancellation, set once the request has been issued
    var requestId: String? = null
    // Guards requestIssued and earlyResults, which hold completions that arrive before requestId
    // is known
    val lock = Any()
    var requestIssued = false
    val earlyResults = mutableListOf<InstallJobResult>()
    // Only the first complete() takes effect. Later completions are ignored, so the result is
    // fixed by the first matching callback.
    val deferred = CompletableDeferred<PackageStatus>()

    // Create and register temporary listener for this cancellation operation
    val listener = object : AppManagerListener() {
      // Every registered listener receives all job completions. Only a non-null result whose
      // packageName equals the request ID from cancelDownload is taken, not the package being
      // cancelled.
      override fun onInstallJobCompleted(result: InstallJobResult?) {
        if (result != null) {
          synchronized(lock) {
            if (!requestIssued) {
              earlyResults.add(result)
              return
            }
          }
        }
        if (result != null && result.packageName == requestId) {
          // The listener removes itself on its matching callback. That leaves only the timeout and
          // exception paths needing to unregister it.
          downloadRepository.unregisterListener(this)
          deferred.complete(PackageStatusCodes.fromCode(result.resultCode))
        }
      }
    }

    // Registered before the cancel request is issued, so a completion arriving right after the
    // request can reach this listener.
    downloadRepository.registerListener(listener)

    // The work runs in the default scope, and each branch resumes cont exactly once: with the
    // repository result, a timeout error or an exception error.
    return suspendCancellableCoroutine { cont ->
      CoroutineScope(Dispatchers.Default).launch {
        try {
          requestId = downloadRepository.cancelDownload(context, packageName)
          val earlyMatch = synchronized(lock) {
            requestIssued = true
            earlyResults.firstOrNull { it.packageName == requestId }
          }
          if (earlyMatch != null) {
            listener.onInstallJobCompleted(earlyMatch)
          }
          // Wait for the result code with timeout protection
          val resultCode = withTimeoutOrNull(REQUEST_TIMEOUT_MS) {
            deferred.await()
          }
          // A null resultCode means REQUEST_TIMEOUT_MS (30_000 ms) passed without a matching
          // callback.
          val response = if (resultCode != null) {
            downloadRepository.getCancelDownloadResult(resultCode, packageName)
          } else {
            // The listener never matched, so it is still registered and must be removed here.
            downloadRepository.unregisterListener(listener)
            Log.e(TAG, "cancelAppDownload timed out after ${REQUEST_TIMEOUT_MS}ms")
            ApplicationStatusCode.UNKNOWN_ERROR.buildJsonResponse(
                Clock.buildDownloadResult(clock, AppInstallResult.Unknown)
            )
          }
          cont.resume(response)
        } catch (e: Exception) {
          // The failing step may come before or after the listener removed itself, so it is
          // removed again here.
          downloadRepository.unregisterListener(listener)
          Log.e(TAG, "Unknown exception thrown: $e", e)
          cont.resume(
              ApplicationStatusCode.UNKNOWN_ERROR.buildJsonResponse(
                  Clock.buildDownloadResult(clock, AppInstallResult.Unknown)
              )
          )
        }
      }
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
