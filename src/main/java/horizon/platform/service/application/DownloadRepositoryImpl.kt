/*
 * Tracks per-package download progress and turns installer outcomes into transport responses for
 * app download, cancel and install requests. The suspend methods first write a placeholder
 * progress entry into downloadMap and then hand a task to the app manager client. The result
 * mappers later convert a PackageStatus into a Response with a clock-stamped AppDownloadResult;
 * they share getAppDownloadResult for every status they do not treat specially. The progress
 * setters and getters read and overwrite that same map, so the last write for a package wins.
 */
package horizon.platform.service.application

import android.content.Context
import android.util.Log
import app.broadcast.AppManagerClient
import app.broadcast.AppInstallTask
import app.broadcast.CancelRequestTask
import app.broadcast.Clock
import app.broadcast.GetSessionsTask
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.InstallLocation
import app.broadcast.PackageStatus
import app.broadcast.JsonCodec
import app.broadcast.LazyFactory
import app.broadcast.RequestContext
import app.broadcast.ActionType
import app.broadcast.ResumeTask
import app.broadcast.ServiceConnectionListener
import app.broadcast.TimeoutRunner
import com.meta.libraries.appmanager.AppManagerListener
import com.meta.libraries.appmanager.aidl.InstallerInfo
import com.meta.libraries.appmanager.aidl.PackageInstallSession
import horizon.platform.service.application.transport.v1.AppDownloadProgressResult
import horizon.platform.service.application.transport.v1.AppDownloadResult
import horizon.platform.service.application.transport.v1.AppInstallResult
import horizon.platform.service.application.transport.v1.AppStatus
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import dalmelio.supplement.hzplatformclientcore.telemetrylogger.HorizonPlatformEventWrapperLogger
import dalmelio.supplement.hzplatformclientcore.telemetrylogger.LogEventData
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class DownloadRepositoryImpl : DownloadRepository {
  // Map to store the packageNames to download status.
  val downloadMap: MutableMap<String, AppDownloadProgressResult?> = LinkedHashMap()
  /**
   * Every AppDownloadResult built here is timestamped from this clock.
   */
  private val clock: Clock by GraphClientConfig.clock()
  private val TAG = "DownloadRepository"

  private val appManagerClient: AppManagerClient = AppManagerClient
  /**
   * The launcher is resolved from GraphClientFactory and cast only on first use, so building this
   * repository does not require that client to exist yet.
   */
  private val launchOtherAppDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.LAUNCH_OTHER_APP) as LaunchOtherApp
      }
  private val launchOtherApp: LaunchOtherApp
    get() = launchOtherAppDelegate.value

  /**
   * The telemetry logger is only created when an unrecognised installer status is first logged.
   */
  private val telemetryLoggerDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) { HorizonPlatformEventWrapperLogger() }
  private val telemetryLogger: HorizonPlatformEventWrapperLogger
    get() = telemetryLoggerDelegate.value

  /**
   * Listener registration is passed straight to the shared app manager client, so listeners
   * outlive this repository unless unregistered.
   */
  override fun registerListener(listener: AppManagerListener) {
    appManagerClient.registerListener(listener)
  }

  override fun unregisterListener(listener: AppManagerListener) {
    appManagerClient.unregisterListener(listener)
  }

  override suspend fun startDownload(
      context: Context,
      packageName: String,
      installLocation: InstallLocation
  ): String {
    val status = AppStatus.Unknown
    // The entry is reset to zero progress with Unknown status before the install task runs, so a
    // poll during the call sees a fresh entry rather than a previous attempt's numbers.
    downloadMap[packageName] = AppDownloadProgressResult(0, 0, status)
    val sessionId =
        AppManagerClient.execute(context, AppInstallTask(installLocation, packageName))
    // A null session id from the app manager is returned as an empty string.
    return sessionId ?: ""
  }

  override suspend fun cancelDownload(context: Context, packageName: String): String? {
    // The progress entry is cleared before the cancel request is sent, whatever that request
    // returns.
    downloadMap[packageName] = null
    return AppManagerClient.execute(context, CancelRequestTask(packageName))
  }

  override suspend fun doInstall(context: Context, packageName: String): String {
    val status = AppStatus.InstallQueued
    // Marks the package InstallQueued with zero progress before the resume task is issued; a null
    // session id again becomes an empty string.
    downloadMap[packageName] = AppDownloadProgressResult(0, 0, status)
    val sessionId = AppManagerClient.execute(context, ResumeTask(packageName))
    return sessionId ?: ""
  }

  override fun getStartDownloadResult(
      installerResult: PackageStatus,
      packageName: String
  ): Response {

    // For example, Succeeded stores DownloadQueued, while LowStorage stores Unknown; both reset
    // progress to zero before the response is built.
    val status =
        when (installerResult) {
          PackageStatus.Succeeded -> {
            AppStatus.DownloadQueued
          }
          else -> {
            AppStatus.Unknown
          }
        }
    downloadMap[packageName] = AppDownloadProgressResult(0, 0, status)

    return getAppDownloadResult(installerResult, packageName)
  }

  override suspend fun getInstallResultAndRelaunch(
      installerResult: PackageStatus,
      packageName: String,
      requestPayload: Request,
      context: RequestContext
  ): Response {
    // The other app is launched only on success, and before the response is built, so a launch
    // that throws leaves the caller without a response.
    if (installerResult == PackageStatus.Succeeded) {
      launchOtherApp.launchOtherApp(context, requestPayload)
    }
    return getAppDownloadResult(installerResult, packageName)
  }

  override fun getAppDownloadResult(installerResult: PackageStatus, packageName: String): Response {

    // Both values are assigned in every branch that reaches the shared buildJsonResponse call;
    // Succeeded and the fallback branch return directly instead.
    val appDownloadResult: AppDownloadResult
    val code: ApplicationStatusCode
    when (installerResult) {
      PackageStatus.Succeeded -> {
        val result = AppDownloadResult(appInstallResult = AppInstallResult.Success, timestamp = clock.now())
        return Response.Success(JsonCodec.DEFAULT.encode(AppDownloadResult.serializer(), result))
      }
      PackageStatus.LowStorage -> {
        Log.e(TAG, "Low Storage Error!")
        appDownloadResult =
            AppDownloadResult(appInstallResult = AppInstallResult.LowStorage, timestamp = clock.now())
        code = ApplicationStatusCode.LOW_STORAGE
      }
      PackageStatus.NetworkError -> {
        Log.e(TAG, "Network Error!")
        appDownloadResult =
            AppDownloadResult(appInstallResult = AppInstallResult.NetworkError, timestamp = clock.now())
        code = ApplicationStatusCode.NETWORK_ERROR
      }
      PackageStatus.UserCancelled -> {
        Log.e(TAG, "User Cancelled!")
        appDownloadResult =
            AppDownloadResult(appInstallResult = AppInstallResult.UserCancelled, timestamp = clock.now())
        code = ApplicationStatusCode.USER_CANCELLED
      }
      // IOError, signature mismatch and package-not-found all report InstallerError to the client,
      // and only the status code tells them apart.
      PackageStatus.IOError -> {
        Log.e(TAG, "IO Error!")
        appDownloadResult =
            AppDownloadResult(appInstallResult = AppInstallResult.InstallerError, timestamp = clock.now())
        code = ApplicationStatusCode.IO_ERROR
      }
      PackageStatus.InstalledAppSignatureMismatch -> {
        Log.e(
            TAG,
            "Signature Mismatch Error!")
        appDownloadResult =
            AppDownloadResult(appInstallResult = AppInstallResult.InstallerError, timestamp = clock.now())
        code = ApplicationStatusCode.INSTALLED_APP_SIGNATURE_MISMATCH
      }
      PackageStatus.PackageNotFound -> {
        Log.e(
            TAG,
            "Package Not Found Error!")
        appDownloadResult =
            AppDownloadResult(appInstallResult = AppInstallResult.InstallerError, timestamp = clock.now())
        code = ApplicationStatusCode.PACKAGE_NOT_FOUND
      }
      // These three authorization statuses collapse into one result and one code.
      PackageStatus.GatedAppAuthorizationError, PackageStatus.AuthorizationError, PackageStatus.PerPackageAuthorizationError  -> {
        Log.e(
            TAG,
            "Authorization Error!")
        appDownloadResult =
            AppDownloadResult(appInstallResult = AppInstallResult.AuthorizationError, timestamp = clock.now())
        code = ApplicationStatusCode.AUTHORIZATION_ERROR
      }
      PackageStatus.NoNewBinariesAvailable -> {
        Log.e(
            TAG,
            "No New Binaries Available!")
        appDownloadResult =
            AppDownloadResult(
                appInstallResult = AppInstallResult.NoNewBinariesAvailable, timestamp = clock.now())
        code = ApplicationStatusCode.NO_NEW_BINARIES_AVAILABLE
      }
      // A duplicate request keeps its own result value but is reported with the generic
      // UNKNOWN_ERROR code.
      PackageStatus.DuplicatePackageRequest -> {
        Log.e(
            TAG,
            "Duplicate Package Request")
        appDownloadResult =
            AppDownloadResult(appInstallResult = AppInstallResult.DuplicateRequest, timestamp = clock.now())
        code = ApplicationStatusCode.UNKNOWN_ERROR
      }
      else -> {
        // Statuses with no branch of their own are logged to telemetry with their name and ordinal
        // and the package name, then returned as an error whose message is the encoded Unknown
        // result.
        Log.e(TAG, "Unknown Installer Result Error: $installerResult")
        telemetryLogger.log(
            UNKNOWN_INSTALLER_RESULT_CODE_EVENT,
            LogEventData(
                null,
                ApplicationStatusCode.UNKNOWN_ERROR.code,
                "Unknown InstallerResultCode: ${installerResult.name} (ordinal: ${installerResult.ordinal})",
                null, null, packageName, null))
        val result =
            AppDownloadResult(appInstallResult = AppInstallResult.Unknown, timestamp = clock.now())
        return Response.Error(
            errorCode = ApplicationStatusCode.UNKNOWN_ERROR.code,
            errorMessage = JsonCodec.DEFAULT.encode(AppDownloadResult.serializer(), result),
            properties = emptyMap())
      }
    }

    return code.buildJsonResponse(appDownloadResult)
  }

  /**
   * For a cancel, UserCancelled and NoNewBinariesAvailable both count as success; every other
   * status gets the same mapping as a download.
   */
  override fun getCancelDownloadResult(installerResult: PackageStatus, packageName: String): Response {
    when (installerResult) {
      PackageStatus.UserCancelled,
      PackageStatus.NoNewBinariesAvailable -> {
        val result = AppDownloadResult(appInstallResult = AppInstallResult.Success, timestamp = clock.now())
        return Response.Success(JsonCodec.DEFAULT.encode(AppDownloadResult.serializer(), result))
      }

      else -> return getAppDownloadResult(installerResult, packageName)
    }
  }

  /**
   * Passing null here has the same effect as cancelDownload on the map, but sends nothing to the
   * app manager.
   */
  override fun setDownloadProgress(packageName: String, downloadResult: AppDownloadProgressResult?) {
    downloadMap[packageName] = downloadResult
  }

  override fun getDownloadProgress(packageName: String): AppDownloadProgressResult? {
    return downloadMap[packageName]
  }

  override suspend fun getPackageInstallSession(
      packageName: String,
      context: Context
  ): PackageInstallSession? {
    // The sessions call's result is cast to InstallerInfo. The match compares each session's
    // packageInfo versionName with the given string and yields null when sessions is null or
    // nothing matches.
    val installerInfoInst = AppManagerClient.execute(context, GetSessionsTask()) as InstallerInfo
    return installerInfoInst.sessions?.firstOrNull {
      it?.packageInfo?.versionName == packageName
    }
  }

  // Waits up to 5 seconds for the app manager service to connect.
  override suspend fun ensureServiceConnected(context: Context): Boolean {
    // Fast path: when already connected, no listener is registered and no wait happens.
    if (appManagerClient.isConnected.get()) {
      return true
    }

    val result: Boolean? =
        TimeoutRunner.runWithTimeout(5000L) {
          // The coroutine suspends until one of the listener callbacks fires: connected resumes
          // with true, disconnected with false, and a failed connection rethrows its exception to
          // the caller.
          suspendCancellableCoroutine { cont ->
            val listener = object : ServiceConnectionListener {
              override fun onServiceConnected() {
                // The isActive checks ensure the continuation is resumed at most once, even if
                // several callbacks fire or the wait was already cancelled.
                if (cont.isActive) {
                  cont.resume(true)
                }
              }

              override fun onServiceConnectionFailed(error: Exception) {
                Log.e(TAG, "ensureServiceConnected: onServiceConnectionFailed", error)
                if (cont.isActive) {
                  cont.resumeWithException(error)
                }
              }

              override fun onServiceDisconnected(message: String) {
                Log.w(TAG, "ensureServiceConnected: onServiceDisconnected: $message")
                if (cont.isActive) {
                  cont.resume(false)
                }
              }
            }
            appManagerClient.addConnectionListener(context, listener)
            // The listener is removed only when the wait is cancelled; a wait that completes
            // through a callback leaves it registered with the client.
            cont.invokeOnCancellation {
              appManagerClient.removeConnectionListener(context, listener)
            }
          }
        }
    // A null result from the timeout runner is treated as a timeout, so the method returns false,
    // not null.
    if (result == null) {
      Log.e(
          TAG,
          "ensureServiceConnected: timed out after 5000ms")
      return false
    }

    return result
  }


  companion object {
    /**
     * Event name sent to telemetry from the fallback branch of getAppDownloadResult.
     */
    const val UNKNOWN_INSTALLER_RESULT_CODE_EVENT = "UNKNOWN_INSTALLER_RESULT_CODE"
  }

}
