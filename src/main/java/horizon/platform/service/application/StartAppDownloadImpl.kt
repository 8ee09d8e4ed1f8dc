/*
 * Starts an app download for the calling package and suspends until the app manager reports a
 * result or the timeout ends. It connects to the service, then registers a listener and starts the
 * download. Install job completion or suspension events are matched to the returned job id and
 * turned into a status through a CompletableDeferred. A background coroutine awaits that status
 * and resumes the caller with a JSON response. The listener is unregistered once a result arrives,
 * on timeout, or when an exception is thrown.
 */
package horizon.platform.service.application

import app.broadcast.PackageStatus
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.InstallLocation
import app.broadcast.PackageStatusCodes
import app.broadcast.RequestContext
import android.content.Context
import android.util.Log
import app.broadcast.Clock
import com.meta.libraries.appmanager.AppManagerListener
import com.meta.libraries.appmanager.aidl.InstallJobResult
import com.meta.libraries.appmanager.aidl.InstallJobSuspendedEvent
import com.meta.libraries.appmanager.aidl.PackageInfo
import com.meta.libraries.appmanager.aidl.PackageInfoLite
import com.meta.libraries.appmanager.aidl.PackageInstallSession
import horizon.platform.service.application.transport.v1.AppDownloadProgressResult
import horizon.platform.service.application.transport.v1.AppDownloadResult
import horizon.platform.service.application.transport.v1.AppInstallResult
import horizon.platform.service.application.transport.v1.AppStatus
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Implementation of the [StartAppDownload] interface.
 */
class StartAppDownloadImpl(val context: Context) : StartAppDownload {

    /**
     * Lazily resolved clock and download repository.
     */
    private val clock: Clock by GraphClientConfig.clock()
    
    /**
     * Resolved from the graph factory on first use and then shared by every call on this instance.
     */
    private val downloadRepository: DownloadRepository by lazy {
        GraphClientFactory.get(GraphClientConfig.DOWNLOAD_REPOSITORY) as DownloadRepository
    }

    companion object {
        const val TAG = "StartAppDownloadImpl"
    }

    // Maps the app manager's numeric package state to an [AppStatus].
    private fun convertToAppStatus(downloadStatus: Int): AppStatus {
        return when (downloadStatus) {
            2 -> AppStatus.Installed
            9 -> AppStatus.InstallQueued
            6 -> AppStatus.Installing
            4 -> AppStatus.DownloadQueued
            5 -> AppStatus.Downloading
            8 -> AppStatus.Uninstalling
            else -> AppStatus.Unknown
        }
    }

    /**
     * No lifecycle work is done here, because each startAppDownload call registers and removes its
     * own listener.
     */
    override fun onCreate() {}

    override fun onDestroy() {}

    override fun handleAppTeardown(packageName: String) {}

    /**
     * Results in this set are accepted by package name alone, even when their job id does not
     * match the stored request id.
     */
    private val immediateFailureCodes : Set<PackageStatus> = setOf(
        PackageStatus.NoNewBinariesAvailable,
        PackageStatus.InstalledAppSignatureMismatch,
        PackageStatus.PackageNotFound,
        PackageStatus.NotLoggedIn,
        PackageStatus.BadEntitlementStateOnDevice,
        PackageStatus.VerificationFailure,
    )

    override suspend fun startAppDownload(
        requestContext: RequestContext,
        request: Request,
    ): Response {
        val contextPackageName = requestContext.packageName
        val installOption = InstallLocation.Delayed

        // An exception while connecting is treated the same as a refused connection, so both paths
        // return UNKNOWN_ERROR.
        val connected =
            try {
                downloadRepository.ensureServiceConnected(context)
            } catch (e: Exception) {
                Log.e(TAG, "Exception while connecting to AppManagerClient service: $e", e)
                false
            }

        if (!connected) {
            Log.e(TAG, "Failed to connect to AppManagerClient service")
            return ApplicationStatusCode.UNKNOWN_ERROR.buildJsonResponse(
                Clock.buildDownloadResult(clock, AppInstallResult.Unknown),
            )
        }

        // Request id of the started download, used to match install job events
        var requestId: String? = null
        // Bridges the listener callbacks to the waiting coroutine; only the first complete call
        // takes effect.
        val deferred = CompletableDeferred<PackageStatus?>()
        // Define a listener for events that could provide a result for the startDownload call
        val listener = object : AppManagerListener() {
            override fun onDownloadProgressChanged(packageName: String, packageInfoLite: PackageInfoLite) {
                val session = packageInfoLite.installSession!!
                onPackageDownloadProgressChanged(session)
            }

            override fun onInstallJobCompleted(result: InstallJobResult?) {

                if (result == null) {
                    Log.w(TAG, "onInstallJobCompleted: result is null, ignoring")
                    return
                }
                // requestId stays null until startDownload returns, so events that arrive earlier
                // cannot match by job id.
                val requestIdMatches = (result.jobId == requestId)
                val packageNameMatches = (result.packageName == contextPackageName)

                val resultCode = PackageStatusCodes.fromCode(result.resultCode)

                val isImmediateFailure = immediateFailureCodes.contains(resultCode)

                // Ignore the event unless it is this job, or an immediate failure for the same
                // package. For example, NotLoggedIn for the calling package with another job id is
                // accepted, while Succeeded with another job id is ignored.
                if (!requestIdMatches && !(packageNameMatches && isImmediateFailure)) {
                  return
              }

                // Unregistering before completing stops later events for this request from
                // reaching the listener.
                downloadRepository.unregisterListener(this)
                deferred.complete(resultCode)
            }

            override fun onInstallJobSuspended(event: InstallJobSuspendedEvent) {
                // Reason code 1 counts as a successful download, any other code as an unknown error.
                if (event.jobId != requestId) {
                    return
                }

                downloadRepository.unregisterListener(this)
                val statusCode = if (event.reasonCode == 1) PackageStatus.Succeeded else PackageStatus.UnknownError
                deferred.complete(statusCode)
            }

            // Handle progress updates for downloads
            override fun onPackageDownloadProgressChanged(session: PackageInstallSession) {
                val packageInfo: PackageInfo? = session.packageInfo

                // versionName is the key the progress is stored under, and an empty string is used
                // when packageInfo is null.
                val packageKey = packageInfo?.versionName ?: ""

                // A missing packageInfo gives -1, which falls through to AppStatus.Unknown; for
                // example, flags 5 maps to Downloading.
                val status = convertToAppStatus(packageInfo?.flags ?: -1)

                // Update progress in our repository
                downloadRepository.setDownloadProgress(
                    packageKey,
                    AppDownloadProgressResult(
                        downloadedBytes = session.bytesDownloaded,
                        downloadBytes = session.bytesTotal,
                        statusCode = status,
                    ),
                )
            }

        }

        // Registered before startDownload so events raised while the download is starting are not
        // missed.
        downloadRepository.registerListener(listener)

        // The work runs in a new scope on Dispatchers.Default. Each branch below resumes the
        // continuation once.
        return suspendCancellableCoroutine { continuation ->
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    // The returned job id is what onInstallJobCompleted and onInstallJobSuspended
                    // compare against.
                    requestId =
                        downloadRepository.startDownload(context, contextPackageName, installOption)

                    // Wait for operation result with timeout
                    val resultCode =
                        withTimeoutOrNull(REQUEST_TIMEOUT_MS) { deferred.await() }

                    val response: Response =
                        when (resultCode) {
                            // A null from withTimeoutOrNull means no matching event arrived within
                            // REQUEST_TIMEOUT_MS, so the listener is removed here because no
                            // callback did it.
                            null -> {
                                downloadRepository.unregisterListener(listener)
                                Log.e(
                                    TAG,
                                    "startAppDownload timed out after ${REQUEST_TIMEOUT_MS}ms"
                                )
                                ApplicationStatusCode.UNKNOWN_ERROR.buildJsonResponse(
                                    Clock.buildDownloadResult(
                                        clock,
                                        AppInstallResult.Unknown
                                    ),
                                )
                            }
                            else ->
                                downloadRepository.getStartDownloadResult(resultCode, contextPackageName)
                        }

                    continuation.resume(response)
                } catch (throwed: Exception) {
                    // Covers exceptions from startDownload and getStartDownloadResult, so the
                    // listener is removed and the caller still gets a response.
                    downloadRepository.unregisterListener(listener)
                    Log.e(
                        TAG,
                        "Unknown exception thrown: $throwed",
                        throwed
                    )
                    continuation.resume(
                        ApplicationStatusCode.UNKNOWN_ERROR.buildJsonResponse(
                            Clock.buildDownloadResult(clock, AppInstallResult.Unknown),
                        ),
                    )
                }
            }
        }
    }
}
