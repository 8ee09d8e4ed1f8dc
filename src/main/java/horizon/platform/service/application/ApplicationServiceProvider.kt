/*
 * Routes named requests from the platform service binding to seven per-method handler objects, and
 * keeps them in step with the provider's create, destroy and app-teardown events. Each handler is
 * read through a Kotlin property delegate that LazyFactory.create builds around a
 * GraphClientFactory lookup. handleRequest matches the request name against the companion
 * constants and calls a private wrapper for that name. Five of the wrappers first read a per-API
 * boolean flag and a development-mode flag, and refuse the call when both are false.
 * getExpectedStatusCodes tells the base class which ApplicationStatusCode values each method name
 * may report.
 */
package horizon.platform.service.application

import android.annotation.SuppressLint
import android.os.RemoteException
import app.broadcast.ActionType
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.BooleanHolderFactory
import app.broadcast.LazyFactory
import app.broadcast.ProviderErrors
import app.broadcast.RequestContext
import app.broadcast.SecureLifecycleService
import com.facebook.ultralight.Inject
import horizon.platform.service.provider.binding.BasePlatformServiceProvider
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status

@SuppressLint("LongLogTag, NewApi")
class ApplicationServiceProvider @Inject constructor() : BasePlatformServiceProvider() {
  /**
   * These strings are the request names that handleRequest and getExpectedStatusCodes both match
   * on, so a name must be changed in both places at once.
   */
  companion object {
    const val GET_INSTALLED_APPLICATIONS: String = "get_installed_applications"
    const val LAUNCH_OTHER_APP: String = "launch_other_app"
    const val GET_VERSION: String = "get_version"
    const val CHECK_APP_DOWNLOAD_PROGRESS: String = "check_app_download_progress"
    const val INSTALL_APP_UPDATE_AND_RELAUNCH: String = "install_app_update_and_relaunch"
    const val CANCEL_APP_DOWNLOAD: String = "cancel_app_download"
    const val START_APP_DOWNLOAD: String = "start_app_download"
    const val TAG: String = "ApplicationServiceProvider"
  }

  /**
   * The block given to LazyFactory.create does the GraphClientFactory lookup and casts the result
   * to the handler type, so a config entry bound to another type fails with a ClassCastException
   * when the block runs.
   */
  private val getInstalledApplicationsDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) {
      GraphClientFactory.get(GraphClientConfig.GET_INSTALLED_APPLICATIONS) as GetInstalledApplications
  }

  private val launchOtherAppDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) {
      GraphClientFactory.get(GraphClientConfig.LAUNCH_OTHER_APP) as LaunchOtherApp
  }

  private val getVersionDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) {
      GraphClientFactory.get(GraphClientConfig.GET_VERSION) as GetVersion
  }

  private val checkAppDownloadProgressDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) {
      GraphClientFactory.get(GraphClientConfig.CHECK_APP_DOWNLOAD_PROGRESS) as CheckAppDownloadProgress
  }

  private val installAppUpdateAndRelaunchDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) {
      GraphClientFactory.get(GraphClientConfig.INSTALL_APP_UPDATE_AND_RELAUNCH) as InstallAppUpdateAndRelaunch
  }

  private val cancelAppDownloadDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) {
      GraphClientFactory.get(GraphClientConfig.CANCEL_APP_DOWNLOAD) as CancelAppDownload
  }

  private val startAppDownloadDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) {
      GraphClientFactory.get(GraphClientConfig.START_APP_DOWNLOAD) as StartAppDownload
  }

  private val qplLoggerDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) {
      GraphClientFactory.get(GraphClientConfig.APPLICATION_QPL_LOGGER) as ApplicationQplLogger
  }

  /**
   * Kotlin initializes properties in declaration order and evaluates the `by` expression at that
   * point, so each delegate field must be declared above the property that reads through it.
   */
  private val getInstalledApplications: GetInstalledApplications by
      getInstalledApplicationsDelegate

  private val launchOtherApp: LaunchOtherApp by launchOtherAppDelegate

  private val getVersion: GetVersion by getVersionDelegate

  private val checkAppDownloadProgress: CheckAppDownloadProgress by
      checkAppDownloadProgressDelegate

  private val installAppUpdateAndRelaunch: InstallAppUpdateAndRelaunch by
      installAppUpdateAndRelaunchDelegate

  private val cancelAppDownload: CancelAppDownload by cancelAppDownloadDelegate

  private val startAppDownload: StartAppDownload by startAppDownloadDelegate

  private val qplLogger: ApplicationQplLogger by qplLoggerDelegate

  /**
   * super.doCreate runs first, then SecureLifecycleService.initApplication(this), and only then
   * are the handlers told to start. A handler that needs the application to be set up therefore
   * sees it ready. qplLogger gets no onCreate call here.
   */
  override fun doCreate() {
    super.doCreate()
    SecureLifecycleService.initApplication(this)
    cancelAppDownload.onCreate()
    checkAppDownloadProgress.onCreate()
    getInstalledApplications.onCreate()
    getVersion.onCreate()
    installAppUpdateAndRelaunch.onCreate()
    launchOtherApp.onCreate()
    startAppDownload.onCreate()
  }

  /**
   * The base class is torn down before the handlers get onDestroy, which is the reverse of
   * doCreate, where the base starts first. The same seven handlers are called in the same order as
   * in doCreate.
   */
  override fun doDestroy() {
    super.doDestroy()
    cancelAppDownload.onDestroy()
    checkAppDownloadProgress.onDestroy()
    getInstalledApplications.onDestroy()
    getVersion.onDestroy()
    installAppUpdateAndRelaunch.onDestroy()
    launchOtherApp.onDestroy()
    startAppDownload.onDestroy()
  }

  /**
   * Returns an empty set for any name not listed. The ttid argument does not affect the result.
   * For example, "get_version" maps to a one-element set holding the value of GET_VERSION_FAILED.
   */
  override fun getExpectedStatusCodes(method: String, ttid: Int): Set<Int> =
      when (method) {
        GET_INSTALLED_APPLICATIONS ->
            setOf(SecureLifecycleService.getStatusCodeValue(
              ApplicationStatusCode.GET_INSTALLED_APPLICATIONS_FAILED))
        // launch_other_app is the only method whose codes cover launch rules such as blocked apps
        // and missing parameters rather than download errors.
        LAUNCH_OTHER_APP ->
            setOf(
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.MISSING_LAUNCH_PARAMETERS),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.TARGET_APP_BLOCKED),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.APPLAB_NOT_ALLOWED),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.FAIL_TO_LAUNCH),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.DEEPLINK_OPTIONS_ERROR),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.CURRENT_APP_BLOCKED),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.TARGET_APP_NOT_FOUND_OR_INSTALLED),
            )
        GET_VERSION ->
            setOf(SecureLifecycleService.getStatusCodeValue(
              ApplicationStatusCode.GET_VERSION_FAILED))
        CHECK_APP_DOWNLOAD_PROGRESS ->
            setOf(SecureLifecycleService.getStatusCodeValue(
              ApplicationStatusCode.PACKAGE_NOT_FOUND))
        // These are the ten codes shared with start_app_download, plus INSTALL_TIMEOUT. A new
        // common code would need adding to all three download-related lists.
        INSTALL_APP_UPDATE_AND_RELAUNCH ->
            setOf(
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.UNKNOWN_ERROR),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.NETWORK_ERROR),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.LOW_STORAGE),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.USER_CANCELLED),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.AUTHORIZATION_ERROR),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.DUPLICATE_REQUEST),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.PACKAGE_NOT_FOUND),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.NO_NEW_BINARIES_AVAILABLE),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.INSTALLED_APP_SIGNATURE_MISMATCH),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.IO_ERROR),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.INSTALL_TIMEOUT),
            )
        // These are the ten shared download codes plus CANCEL_APP_DOWNLOAD_FAILED, so this list
        // and the install list each differ from the start list by one extra code.
        CANCEL_APP_DOWNLOAD ->
            setOf(
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.UNKNOWN_ERROR),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.NETWORK_ERROR),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.LOW_STORAGE),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.USER_CANCELLED),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.AUTHORIZATION_ERROR),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.DUPLICATE_REQUEST),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.PACKAGE_NOT_FOUND),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.NO_NEW_BINARIES_AVAILABLE),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.INSTALLED_APP_SIGNATURE_MISMATCH),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.IO_ERROR),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.CANCEL_APP_DOWNLOAD_FAILED),
            )
        START_APP_DOWNLOAD ->
            setOf(
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.UNKNOWN_ERROR),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.NETWORK_ERROR),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.LOW_STORAGE),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.USER_CANCELLED),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.AUTHORIZATION_ERROR),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.DUPLICATE_REQUEST),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.PACKAGE_NOT_FOUND),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.NO_NEW_BINARIES_AVAILABLE),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.INSTALLED_APP_SIGNATURE_MISMATCH),
                SecureLifecycleService.getStatusCodeValue(ApplicationStatusCode.IO_ERROR),
            )
        else -> emptySet()
      }

  /**
   * Six handlers are told about the teardown in turn, and their return values are not used. Only
   * the Status from SecureLifecycleService.teardownApp for startAppDownload becomes the result, so
   * a failure reported by the other six does not reach the caller.
   */
  override suspend fun handleAppTeardown(appId: String): Status {
    cancelAppDownload.handleAppTeardown(appId)
    checkAppDownloadProgress.handleAppTeardown(appId)
    getInstalledApplications.handleAppTeardown(appId)
    getVersion.handleAppTeardown(appId)
    installAppUpdateAndRelaunch.handleAppTeardown(appId)
    launchOtherApp.handleAppTeardown(appId)
    return SecureLifecycleService.teardownApp(startAppDownload, appId)
  }

  /**
   * Returns whatever the matching wrapper returns, which may be null. A name outside the seven
   * constants gets a not-supported error built from the request rather than null.
   */
  override suspend fun handleRequest(requestContext: RequestContext, request: Request): Response? {
    return when (request.name) {
      GET_INSTALLED_APPLICATIONS -> getInstalledApplications(requestContext, request)
      LAUNCH_OTHER_APP -> launchOtherApp(requestContext, request)
      GET_VERSION -> getVersion(requestContext, request)
      CHECK_APP_DOWNLOAD_PROGRESS -> checkAppDownloadProgress(requestContext, request)
      INSTALL_APP_UPDATE_AND_RELAUNCH -> installAppUpdateAndRelaunch(requestContext, request)
      CANCEL_APP_DOWNLOAD -> cancelAppDownload(requestContext, request)
      START_APP_DOWNLOAD -> startAppDownload(requestContext, request)
      else -> SecureLifecycleService.createNotSupportedErrorForRequest(request)
    }
  }

  /**
   * Sessions are not offered by this provider, so every start-session request gets a not-supported
   * error whatever its context or callback.
   */
  @Throws(RemoteException::class)
  override suspend fun handleStartSession(
      requestContext: RequestContext,
      request: Request,
      sessionCallback: ISessionCallback,
  ): Response {
    return SecureLifecycleService.createNotSupportedError()
  }

  /**
   * Reports success for any session id and revision without looking them up, since
   * handleStartSession never opens a session.
   */
  @Throws(RemoteException::class)
  override suspend fun handleStopSession(sessionId: Long, revision: Long): Status {
    return Status.Success()
  }

  /**
   * The call is refused only when both flags are false. For example, API flag false and
   * development mode true lets the call through, and API flag true passes whatever the mode. The
   * flags are read from their delegates on every call, so flipping them takes effect on the next
   * request.
   */
  private suspend fun getInstalledApplications(requestContext: RequestContext, request: Request): Response? {
    if (!SecureLifecycleService.getBooleanValue(isGetInstalledApplicationsAPIEnabledDelegate) && !SecureLifecycleService.getBooleanValue(isDevelopmentModeEnabledDelegate)) {
          return ProviderErrors.createDeveloperModeRequiredErrorForRequest()
        }
    return getInstalledApplications.getInstalledApplications(requestContext,request)
  }

  /**
   * launchOtherApp has no flag check here and always goes straight to its handler.
   */
  private suspend fun launchOtherApp(requestContext: RequestContext, request: Request): Response? =
      launchOtherApp.launchOtherApp(requestContext,request)

  /**
   * Like launchOtherApp, getVersion is passed through with no API or development-mode gate.
   */
  private suspend fun getVersion(requestContext: RequestContext, request: Request): Response? =
      getVersion.getVersion(requestContext,request)

  /**
   * Same gate as getInstalledApplications, using the check-progress API flag. The error is created
   * without the request, unlike the not-supported error in handleRequest.
   */
  private suspend fun checkAppDownloadProgress(requestContext: RequestContext, request: Request): Response? {
    if (!SecureLifecycleService.getBooleanValue(isCheckAppDownloadProgressAPIEnabledDelegate) && !SecureLifecycleService.getBooleanValue(isDevelopmentModeEnabledDelegate)) {
          return ProviderErrors.createDeveloperModeRequiredErrorForRequest()
        }
    return checkAppDownloadProgress.checkAppDownloadProgress(requestContext,request)
  }

  /**
   * Same gate as the other flagged methods, keyed on the install-and-relaunch API flag.
   */
  private suspend fun installAppUpdateAndRelaunch(requestContext: RequestContext, request: Request): Response? {
    if (!SecureLifecycleService.getBooleanValue(isInstallAppUpdateAndRelaunchAPIEnabledDelegate) && !SecureLifecycleService.getBooleanValue(isDevelopmentModeEnabledDelegate)) {
          return ProviderErrors.createDeveloperModeRequiredErrorForRequest()
        }
    return installAppUpdateAndRelaunch.installAppUpdateAndRelaunch(requestContext,request)
  }

  /**
   * Same gate as the other flagged methods, keyed on the cancel-download API flag.
   */
  private suspend fun cancelAppDownload(requestContext: RequestContext, request: Request): Response? {
    if (!SecureLifecycleService.getBooleanValue(isCancelAppDownloadAPIEnabledDelegate) && !SecureLifecycleService.getBooleanValue(isDevelopmentModeEnabledDelegate)) {
          return ProviderErrors.createDeveloperModeRequiredErrorForRequest()
        }
    return cancelAppDownload.cancelAppDownload(requestContext,request)
  }

  /**
   * Same gate as the other flagged methods, keyed on the start-download API flag.
   */
  private suspend fun startAppDownload(requestContext: RequestContext, request: Request): Response? {
    if (!SecureLifecycleService.getBooleanValue(isStartAppDownloadAPIEnabledDelegate) && !SecureLifecycleService.getBooleanValue(isDevelopmentModeEnabledDelegate)) {
          return ProviderErrors.createDeveloperModeRequiredErrorForRequest()
        }
    return startAppDownload.startAppDownload(requestContext,request)
  }

  /**
   * This getter goes through SecureLifecycleService.getBooleanValue on every access, so the class
   * keeps no copy of the value. The getter may read a field declared below it because it runs only
   * after construction.
   */
  override val isProviderEnabled: Boolean
      get() = SecureLifecycleService.getBooleanValue(isProviderEnabledDelegate)

  /**
   * Each flag holder is created once, when the provider is built, from its GraphClientConfig key.
   * The matching public property then reads it through SecureLifecycleService.
   */
  private val isProviderEnabledDelegate
              = BooleanHolderFactory.create( GraphClientConfig.APPLICATION_PROVIDER_ENABLED)

  
      /**
       * The public flag properties are not read by the wrappers in this class, which read the
       * delegate fields directly. Both paths call the same getBooleanValue on the same holder, so
       * they give the same answer.
       */
      val isCancelAppDownloadAPIEnabled: Boolean 
          get() = SecureLifecycleService.getBooleanValue(isCancelAppDownloadAPIEnabledDelegate)

          private val isCancelAppDownloadAPIEnabledDelegate
              = BooleanHolderFactory.create( GraphClientConfig.CANCEL_APP_DOWNLOAD_API_ENABLED)
  

  
  val isCheckAppDownloadProgressAPIEnabled: Boolean
      get() = SecureLifecycleService.getBooleanValue(isCheckAppDownloadProgressAPIEnabledDelegate)

      private val isCheckAppDownloadProgressAPIEnabledDelegate
              = BooleanHolderFactory.create( GraphClientConfig.CHECK_APP_DOWNLOAD_PROGRESS_API_ENABLED)
  

  
  val isGetInstalledApplicationsAPIEnabled: Boolean
      get() = SecureLifecycleService.getBooleanValue(isGetInstalledApplicationsAPIEnabledDelegate)

      private val isGetInstalledApplicationsAPIEnabledDelegate
              = BooleanHolderFactory.create( GraphClientConfig.GET_INSTALLED_APPLICATIONS_API_ENABLED)
  

  
  val isInstallAppUpdateAndRelaunchAPIEnabled: Boolean
      get() = SecureLifecycleService.getBooleanValue(isInstallAppUpdateAndRelaunchAPIEnabledDelegate)

      private val isInstallAppUpdateAndRelaunchAPIEnabledDelegate
              = BooleanHolderFactory.create( GraphClientConfig.INSTALL_APP_UPDATE_AND_RELAUNCH_API_ENABLED)
  

  
  val isStartAppDownloadAPIEnabled: Boolean
      get() = SecureLifecycleService.getBooleanValue(isStartAppDownloadAPIEnabledDelegate)

      private val isStartAppDownloadAPIEnabledDelegate
              = BooleanHolderFactory.create( GraphClientConfig.START_APP_DOWNLOAD_API_ENABLED)
  

  
  /**
   * Development mode opens all five gated methods at once, whatever their own API flags say, so
   * turning it on widens access more than any single API flag.
   */
  val isDevelopmentModeEnabled: Boolean
      get() = SecureLifecycleService.getBooleanValue(isDevelopmentModeEnabledDelegate)

      private val isDevelopmentModeEnabledDelegate
              = BooleanHolderFactory.create( GraphClientConfig.APPLICATION_DEVELOPMENT_MODE_ENABLED)
  

  
}
