package horizon.platform.service.application

import android.content.Context
import android.util.Log
import app.broadcast.AppManagerClient
import app.broadcast.AppInstallTask
import app.broadcast.CancelRequestTask
import app.broadcast.Clock
import app.broadcast.CommonUtils
import app.broadcast.GetSessionsTask
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.Helpers
import app.broadcast.InstallLocation
import app.broadcast.InstallerResultCode
import app.broadcast.JsonCodec
import app.broadcast.LambdaBase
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
  val downloadMap: MutableMap<String, AppDownloadProgressResult?> = Helpers.newLinkedHashMap()
  private val clockDelegate = GraphClientConfig.clockDelegate()
  private val clock: Clock
    get() = clockDelegate.provider.get() as Clock
  private val TAG = "DownloadRepository"

  private val appManagerClient: AppManagerClient = AppManagerClient
  private val launchOtherAppDelegate =
      LazyFactory.create(ActionType.threadSafetyMode) {
        GraphClientFactory.get(GraphClientConfig.launchOtherAppKey) as LaunchOtherApp
      }
  private val launchOtherApp: LaunchOtherApp
    get() = launchOtherAppDelegate.getValue() as LaunchOtherApp

  private val telemetryLoggerDelegate =
      LazyFactory.create(ActionType.threadSafetyMode) { LambdaBase.createTelemetryLogger() }
  private val telemetryLogger: HorizonPlatformEventWrapperLogger
    get() = telemetryLoggerDelegate.getValue() as HorizonPlatformEventWrapperLogger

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
    // Seeds a zero-progress Unknown entry before the request, so progress queries see an entry
    // while the call is in flight.
    downloadMap[packageName] = AppDownloadProgressResult(0, 0, status)
    val sessionId =
        AppManagerClient.execute(context, AppInstallTask(installLocation, packageName))
    // A null session id becomes an empty string for callers.
    return sessionId ?: ""
  }

  override suspend fun cancelDownload(context: Context, packageName: String): String? {
    // The key is kept with a null value rather than removed; getDownloadProgress returns null in
    // both cases.
    downloadMap[packageName] = null
    return AppManagerClient.execute(context, CancelRequestTask(packageName))
  }

  override suspend fun doInstall(context: Context, packageName: String): String {
    val status = AppStatus.InstallQueued
    // Resuming marks the package InstallQueued with zero progress, replacing any earlier progress.
    downloadMap[packageName] = AppDownloadProgressResult(0, 0, status)
    val sessionId = AppManagerClient.execute(context, ResumeTask(packageName))
    return sessionId ?: ""
  }

  override fun getStartDownloadResult(
      installerResult: InstallerResultCode,
      packageName: String
  ): Response {

    val status =
        when (installerResult) {
          InstallerResultCode.Succeeded -> {
            AppStatus.DownloadQueued
          }
          else -> {
            AppStatus.Unknown
          }
        }
    // Overwrites the entry seeded by startDownload; only a successful request moves it to
    // DownloadQueued.
    downloadMap[packageName] = AppDownloadProgressResult(0, 0, status)

    return getAppDownloadResult(installerResult, packageName)
  }

  override suspend fun getInstallResultAndRelaunch(
      installerResult: InstallerResultCode,
      packageName: String,
      requestPayload: Request,
      context: RequestContext
  ): Response {
    // Relaunch happens only on success and before the response is built, so a failing launch
    // prevents the response.
    if (installerResult == InstallerResultCode.Succeeded) {
      launchOtherApp.launchOtherApp(context, requestPayload)
    }
    return getAppDownloadResult(installerResult, packageName)
  }

  override fun getAppDownloadResult(installerResult: InstallerResultCode, packageName: String): Response {

    val appDownloadResult: AppDownloadResult
    val code: ApplicationStatusCode
    // Success and unrecognised codes return early; every other branch assigns both vals and falls
    // through to the shared error response.
    when (installerResult) {
      InstallerResultCode.Succeeded -> {
        val result = AppDownloadResult(result = AppInstallResult.Success, timestamp = clock.now())
        return CommonUtils.successResponse(result, AppDownloadResult.serializer(), JsonCodec.json)
      }
      InstallerResultCode.LowStorageError -> {
        Log.e(TAG, "Low Storage Error!")
        appDownloadResult =
            AppDownloadResult(result = AppInstallResult.LowStorage, timestamp = clock.now())
        code = ApplicationStatusCode.LOW_STORAGE
      }
      InstallerResultCode.NetworkError -> {
        Log.e(TAG, "Network Error!")
        appDownloadResult =
            AppDownloadResult(result = AppInstallResult.NetworkError, timestamp = clock.now())
        code = ApplicationStatusCode.NETWORK_ERROR
      }
      InstallerResultCode.UserCancelled -> {
        Log.e(TAG, "User Cancelled!")
        appDownloadResult =
            AppDownloadResult(result = AppInstallResult.UserCancelled, timestamp = clock.now())
        code = ApplicationStatusCode.USER_CANCELLED
      }
      // IO, signature and package-not-found errors share the InstallerError result and differ only
      // in their status code.
      InstallerResultCode.IOError -> {
        Log.e(TAG, "IO Error!")
        appDownloadResult =
            AppDownloadResult(result = AppInstallResult.InstallerError, timestamp = clock.now())
        code = ApplicationStatusCode.IO_ERROR
      }
      InstallerResultCode.SignatureMismatchError -> {
        Log.e(
            TAG,
            "Signature Mismatch Error!")
        appDownloadResult =
            AppDownloadResult(result = AppInstallResult.InstallerError, timestamp = clock.now())
        code = ApplicationStatusCode.INSTALLED_APP_SIGNATURE_MISMATCH
      }
      InstallerResultCode.PackageNotFoundError -> {
        Log.e(
            TAG,
            "Package Not Found Error!")
        appDownloadResult =
            AppDownloadResult(result = AppInstallResult.InstallerError, timestamp = clock.now())
        code = ApplicationStatusCode.PACKAGE_NOT_FOUND
      }
      // All three authorization variants map to the same result and status code.
      InstallerResultCode.GatedAppAuthorizationError, InstallerResultCode.AuthorizationError, InstallerResultCode.PerPackageAuthorizationError  -> {
        Log.e(
            TAG,
            "Authorization Error!")
        appDownloadResult =
            AppDownloadResult(result = AppInstallResult.AuthorizationError, timestamp = clock.now())
        code = ApplicationStatusCode.AUTHORIZATION_ERROR
      }
      InstallerResultCode.NoNewBinariesAvailableError -> {
        Log.e(
            TAG,
            "No New Binaries Available!")
        appDownloadResult =
            AppDownloadResult(
                result = AppInstallResult.NoNewBinariesAvailable, timestamp = clock.now())
        code = ApplicationStatusCode.NO_NEW_BINARIES_AVAILABLE
      }
      InstallerResultCode.DuplicatePackageRequestError -> {
        Log.e(
            TAG,
            "Duplicate Package Request")
        appDownloadResult =
            AppDownloadResult(result = AppInstallResult.DuplicateRequest, timestamp = clock.now())
        // A duplicate request keeps its own result value but is reported with the generic
        // unknown-error code.
        code = ApplicationStatusCode.UNKNOWN_ERROR
      }
      else -> {
        Log.e(TAG, "Unknown Installer Result Error: $installerResult")
        telemetryLogger.log(
            UNKNOWN_INSTALLER_RESULT_CODE_EVENT,
            LogEventData(
                applicationKey = packageName,
                code = ApplicationStatusCode.UNKNOWN_ERROR.code,
                message = "Unknown InstallerResultCode: ${installerResult.name} (ordinal: ${installerResult.ordinal})"))
        val result =
            AppDownloadResult(result = AppInstallResult.Unknown, timestamp = clock.now())
        return Response.Error(
            code = ApplicationStatusCode.UNKNOWN_ERROR.code,
            json = JsonCodec.json.encodeToString(AppDownloadResult.serializer(), result),
            params = emptyMap())
      }
    }

    return CommonUtils.errorResponse(code, appDownloadResult)
  }

  override fun getCancelDownloadResult(installerResult: InstallerResultCode, packageName: String): Response {
    when (installerResult) {
      // For a cancel, these two codes count as success; any other code gets the same mapping as a
      // download result.
      InstallerResultCode.UserCancelled,
      InstallerResultCode.NoNewBinariesAvailableError -> {
        val result = AppDownloadResult(result = AppInstallResult.Success, timestamp = clock.now())
        return CommonUtils.successResponse(result, AppDownloadResult.serializer(), JsonCodec.json)
      }

      else -> return getAppDownloadResult(installerResult, packageName)
    }
  }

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
    // The cast throws if execute returns null or a different type.
    val installerInfoInst = AppManagerClient.execute(context, GetSessionsTask()) as InstallerInfo
    // Returns the first matching session, or null when the session list is null or nothing
    // matches.
    return installerInfoInst.sessions?.firstOrNull {
      it?.packageInfo?.versionName == packageName
    }
  }

  // Waits up to 5 seconds for the app manager service to connect.
  override suspend fun ensureServiceConnected(context: Context): Boolean? {
    // Fast path: an already connected client skips listener registration and the wait.
    if (appManagerClient.isConnected.get()) {
      return true
    }

    val result: Boolean? =
        TimeoutRunner.withTimeoutOrNull(5000L) {
          suspendCancellableCoroutine { cont ->
            val listener = object : ServiceConnectionListener {
              override fun onServiceConnected() {
                // The isActive checks let a callback that fires after the timeout, or after
                // another callback already resumed, do nothing instead of resuming twice.
                if (cont.isActive) {
                  cont.resume(true)
                }
              }

              override fun onServiceConnectionFailed(error: Exception) {
                Log.e(TAG, "ensureServiceConnected: onServiceConnectionFailed", error)
                if (cont.isActive) {
                  // A connection failure is rethrown from ensureServiceConnected; only a
                  // disconnect or a timeout becomes false.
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
            // Cancellation, including the timeout above, unregisters the listener so it does not
            // outlive this call.
            cont.invokeOnCancellation {
              appManagerClient.removeConnectionListener(context, listener)
            }
          }
        }
    // Past this check the result is non-null, so the nullable return type never actually carries
    // null.
    if (result == null) {
      Log.e(
          TAG,
          "ensureServiceConnected: timed out after 5000ms")
      return false
    }

    return result
  }


  companion object {
    const val UNKNOWN_INSTALLER_RESULT_CODE_EVENT = "UNKNOWN_INSTALLER_RESULT_CODE"
  }

}
