/*
 * Installs an update for the calling package and then relaunches it, returning a JSON response. A
 * listener completes a shared deferred when a matching install job or installer session reports
 * completion. The install itself runs on a background coroutine, which waits for that deferred up
 * to a timeout. The result is then passed to the repository along with a prebuilt launch request
 * that carries a "relaunch" option. A failed connection, a timeout or an exception produces an
 * UNKNOWN_ERROR response built from the clock.
 */
package horizon.platform.service.application

import android.content.Context
import android.util.Log
import app.broadcast.GraphClientConfig
import app.broadcast.PackageStatus
import app.broadcast.GraphClientFactory
import app.broadcast.PackageStatusCodes
import app.broadcast.RequestContext
import app.broadcast.Clock
import horizon.platform.service.application.transport.v1.AppDownloadResult
import horizon.platform.service.application.transport.v1.AppInstallResult
import horizon.platform.service.application.transport.v1.ApplicationOptions
import horizon.platform.service.application.transport.v1.LaunchOtherApp
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import com.meta.libraries.appmanager.AppManagerListener
import com.meta.libraries.appmanager.aidl.InstallJobResult
import com.meta.libraries.appmanager.aidl.InstallerInfo
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class InstallAppUpdateAndRelaunchImpl(
    val context: Context,
) : InstallAppUpdateAndRelaunch {

  companion object {
    const val TAG = "InstallAppUpdateAndRelaunchImpl"
    /**
     * Upper bound on waiting for install completion: 5 * 60 * 1000 = 300,000 ms, i.e. five
     * minutes.
     */
    const val APP_UPDATE_INSTALL_TIMEOUT = 5 * 60 * 1000L
  }

  /**
   * Resolved from the registry on first use, without locking.
   */
  private val downloadRepository: DownloadRepository by
      lazy(LazyThreadSafetyMode.NONE) {
        // The cast means a registry entry of another type fails here with ClassCastException on
        // first access.
        GraphClientFactory.get(GraphClientConfig.DOWNLOAD_REPOSITORY) as DownloadRepository
      }
  private val clock: Clock by GraphClientConfig.clock()

  override fun onCreate() {}

  override fun onDestroy() {}

  override fun handleAppTeardown(requestContext: String) {}

  override suspend fun installAppUpdateAndRelaunch(
      requestContext: RequestContext,
      request: Request,
  ): Response {
    val packageName = requestContext.packageName

    // A thrown exception is treated the same as a false result, so both lead to the same
    // UNKNOWN_ERROR response below.
    val isConnected =
        try {
          downloadRepository.ensureServiceConnected(context)
        } catch (e: Exception) {
          Log.e(TAG, "Exception while connecting to AppManagerClient service: ", e)
          false
        }

    if (!isConnected) {
      Log.e(TAG, "Failed to connect to AppManagerClient service")
      val result = Clock.buildDownloadResult(clock, AppInstallResult.Unknown)
      return ApplicationStatusCode.UNKNOWN_ERROR.buildJsonResponse(result)
    }

    // Id of the install job started below, matched against completed jobs in the listener.
    var requestId: String? = null
    // Shared by both listener callbacks and the install coroutine; only the first complete call
    // takes effect, later ones are ignored.
    val installStatusJob = CompletableDeferred<PackageStatus>()

    val installCallback =
        object : AppManagerListener() {
          override fun onInstallJobCompleted(info: InstallJobResult?) {
            // Only a job whose packageName equals the id returned by doInstall ends the wait; its
            // result code is mapped to a PackageStatus.
            if (info != null && info.packageName == requestId) {
              downloadRepository.unregisterListener(this)
              val response = PackageStatusCodes.fromCode(info.resultCode)
              installStatusJob.complete(response)
            }
          }

          // Second way to finish: any session whose package info versionName equals the caller's
          // package name and whose flags equal 2 completes the wait as Succeeded.
          override fun onInstallerInfoChanged(info: InstallerInfo) {
            info.sessions.toList().forEach { session ->
              val info = session?.packageInfo
              val packageNameFromServer = info?.versionName
              if (packageNameFromServer == packageName) {
                if (info?.flags == 2) {
                  downloadRepository.unregisterListener(this)
                  installStatusJob.complete(PackageStatus.Succeeded)
                }
              }
            }
          }
        }

    // Registered before the install starts, so the listener is already in place for completions
    // reported while doInstall runs.
    downloadRepository.registerListener(installCallback)

    // Copies id, domain, version and name from the incoming request and replaces its data with a
    // JSON-encoded LaunchOtherApp for the caller's appId.
    val launchOtherAppRequest =
        Request(
            id = request.id,
            domain = request.domain,
            version = request.version,
            name = request.name,
            data =
                Json.encodeToString(
                    LaunchOtherApp(
                        appId = requestContext.appId,
                        deeplinkOptions = ApplicationOptions("relaunch", "", "", "", ""),
                    ),
                ),
        )

    // Each branch in the launched coroutine resumes the continuation once and then returns, so the
    // caller is resumed exactly once.
    return suspendCancellableCoroutine { continuation ->
      CoroutineScope(Dispatchers.Default).launch {
        try {
          requestId = downloadRepository.doInstall(context, packageName)

          val installSession =
              downloadRepository.getPackageInstallSession(packageName, context)

          // With no install session there is nothing to wait for, so PackageNotFound goes straight
          // to the relaunch helper.
          if (installSession == null) {
            continuation.resume(
                downloadRepository.getInstallResultAndRelaunch(
                    PackageStatus.PackageNotFound,
                    packageName,
                    launchOtherAppRequest,
                    requestContext,
                ),
            )
            return@launch
          }

          val installResponse: PackageStatus? =
              withTimeoutOrNull(APP_UPDATE_INSTALL_TIMEOUT) {
                installStatusJob.await()
              }

          // Null means the timeout elapsed before either callback completed the deferred.
          if (installResponse == null) {
            // Removed here because neither callback fired and so neither unregistered it.
            downloadRepository.unregisterListener(installCallback)
            Log.e(
                TAG,
                "installAppUpdateAndRelaunch timed out after ${APP_UPDATE_INSTALL_TIMEOUT}ms",
            )
            val timeoutResult = Clock.buildDownloadResult(clock, AppInstallResult.Unknown)
            continuation.resume(
                ApplicationStatusCode.UNKNOWN_ERROR.buildJsonResponse(timeoutResult))
            return@launch
          }

          // Any status, success or failure code, is handed to the repository with the prepared
          // launch request to build the final response.
          val relaunchResponse =
              downloadRepository.getInstallResultAndRelaunch(
                  installResponse,
                  packageName,
                  launchOtherAppRequest,
                  requestContext,
              )
          continuation.resume(relaunchResponse)
        } catch (unknownException: Exception) {
          // Reached by exceptions from doInstall, the session lookup or the relaunch helper; the
          // listener is removed before reporting UNKNOWN_ERROR.
          downloadRepository.unregisterListener(installCallback)

          Log.e(
              TAG,
              "Unknown exception thrown: ${unknownException.message}",
              unknownException,
          )
          val result = Clock.buildDownloadResult(clock, AppInstallResult.Unknown)
          continuation.resume(ApplicationStatusCode.UNKNOWN_ERROR.buildJsonResponse(result))
        }
      }
    }
  }
}
