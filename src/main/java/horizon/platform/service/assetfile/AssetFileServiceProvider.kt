/*
 * Routes asset-file requests, each identified by a name string, to one handler object per
 * operation, and passes the provider's lifecycle events on to those handlers. Each handler is
 * fetched from GraphClientFactory by a config key and cast to its type on first access, and
 * doCreate forces that access for all of them. handleRequest maps a request name to a one-line
 * private wrapper that forwards the call to its handler. download_update instead goes through
 * handleStartSession, which records a stop handler in sessionMap for handleStopSession to find
 * later by (app uid, session id). doDestroy and handleAppTeardown pass their events to the same
 * handlers in a fixed order.
 */
package horizon.platform.service.assetfile

import app.broadcast.BooleanHolderFactory
import app.broadcast.SecureLifecycleService

import android.annotation.SuppressLint
import android.os.RemoteException
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.RequestContext
import com.facebook.ultralight.Inject
import horizon.platform.service.provider.binding.BasePlatformServiceProvider
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status

/**
 * Built by injection with no arguments; its state is the lazy handler fields and sessionMap.
 */
@SuppressLint("LongLogTag, NewApi")
class AssetFileServiceProvider @Inject constructor() : BasePlatformServiceProvider() {
  /**
   * Request names are matched against request.name in handleRequest, handleStartSession and
   * getExpectedStatusCodes. Only handleStartSession matches DOWNLOAD_UPDATE, so sending it to
   * handleRequest returns the not-supported error.
   */
  companion object {
    const val TAG = "AssetFileServiceProvider"
    const val DELETE = "delete"
    const val DELETE_BY_NAME = "delete_by_name"
    const val DELETE_BY_ID = "delete_by_id"
    const val DOWNLOAD = "download"
    const val DOWNLOAD_BY_NAME = "download_by_name"
    const val DOWNLOAD_BY_ID = "download_by_id"
    const val DOWNLOAD_BY_NAME_LIST = "download_by_name_list"
    const val DOWNLOAD_BY_ID_LIST = "download_by_id_list"
    const val DOWNLOAD_CANCEL = "download_cancel"
    const val DOWNLOAD_CANCEL_BY_NAME = "download_cancel_by_name"
    const val DOWNLOAD_CANCEL_BY_ID = "download_cancel_by_id"
    const val GET_LIST = "get_list"
    const val STATUS = "status"
    const val STATUS_BY_NAME = "status_by_name"
    const val STATUS_BY_ID = "status_by_id"
    const val DOWNLOAD_UPDATE = "download_update"
  }

  // Stop handlers of open sessions, keyed by (app uid, session id).
  val sessionMap = mutableMapOf<Pair<Long, Long>, (Long, Long) -> Status>()

  /**
   * Each handler field is resolved on first access by GraphClientFactory.get with its own
   * GraphClientConfig key, then cast to the field's type. If a key yields an object of another
   * type, that first access throws ClassCastException. LazyThreadSafetyMode.NONE takes no lock for
   * this first access. The status request is served by this field, since no field is named status.
   */
  private val assetStatus: AssetStatus by lazy(LazyThreadSafetyMode.NONE) { GraphClientFactory.get(GraphClientConfig.ASSET_STATUS) as AssetStatus }

  private val delete: Delete by lazy(LazyThreadSafetyMode.NONE) { GraphClientFactory.get(GraphClientConfig.DELETE) as Delete }

  private val deleteById: DeleteById by lazy(LazyThreadSafetyMode.NONE) { GraphClientFactory.get(GraphClientConfig.DELETE_BY_ID) as DeleteById }

  private val deleteByName: DeleteByName by lazy(LazyThreadSafetyMode.NONE) { GraphClientFactory.get(GraphClientConfig.DELETE_BY_NAME) as DeleteByName }

  private val download: Download by lazy(LazyThreadSafetyMode.NONE) { GraphClientFactory.get(GraphClientConfig.DOWNLOAD) as Download }

  private val downloadById: DownloadById by lazy(LazyThreadSafetyMode.NONE) { GraphClientFactory.get(GraphClientConfig.DOWNLOAD_BY_ID) as DownloadById }

  private val downloadByIdList: DownloadByIdList by lazy(LazyThreadSafetyMode.NONE) { GraphClientFactory.get(GraphClientConfig.DOWNLOAD_BY_ID_LIST) as DownloadByIdList }

  private val downloadByName: DownloadByName by lazy(LazyThreadSafetyMode.NONE) { GraphClientFactory.get(GraphClientConfig.DOWNLOAD_BY_NAME) as DownloadByName }

  private val downloadByNameList: DownloadByNameList by lazy(LazyThreadSafetyMode.NONE) { GraphClientFactory.get(GraphClientConfig.DOWNLOAD_BY_NAME_LIST) as DownloadByNameList }

  private val downloadCancel: DownloadCancel by lazy(LazyThreadSafetyMode.NONE) { GraphClientFactory.get(GraphClientConfig.DOWNLOAD_CANCEL) as DownloadCancel }

  private val downloadCancelById: DownloadCancelById by lazy(LazyThreadSafetyMode.NONE) { GraphClientFactory.get(GraphClientConfig.DOWNLOAD_CANCEL_BY_ID) as DownloadCancelById }

  private val downloadCancelByName: DownloadCancelByName by lazy(LazyThreadSafetyMode.NONE) { GraphClientFactory.get(GraphClientConfig.DOWNLOAD_CANCEL_BY_NAME) as DownloadCancelByName }

  private val downloadUpdate: DownloadUpdate by lazy(LazyThreadSafetyMode.NONE) { GraphClientFactory.get(GraphClientConfig.DOWNLOAD_UPDATE) as DownloadUpdate }

  private val getList: GetList by lazy(LazyThreadSafetyMode.NONE) { GraphClientFactory.get(GraphClientConfig.GET_LIST) as GetList }

  private val statusById: StatusById by lazy(LazyThreadSafetyMode.NONE) { GraphClientFactory.get(GraphClientConfig.STATUS_BY_ID) as StatusById }

  private val statusByName: StatusByName by lazy(LazyThreadSafetyMode.NONE) { GraphClientFactory.get(GraphClientConfig.STATUS_BY_NAME) as StatusByName }

  private val qplLogger: AssetFileQplLogger by lazy(LazyThreadSafetyMode.NONE) { GraphClientFactory.get(GraphClientConfig.ASSET_FILE_QPL_LOGGER) as AssetFileQplLogger }

  /**
   * Kotlin calls the delegate's getValue on every read, so the value comes from the holder that
   * BooleanHolderFactory built for ASSET_FILE_PROVIDER_ENABLED at the moment of each read, not
   * from a copy taken at construction.
   */
  override val isProviderEnabled: Boolean by BooleanHolderFactory.create(GraphClientConfig.ASSET_FILE_PROVIDER_ENABLED)

  /**
   * Each private suspend wrapper below passes the context and request unchanged to the handler
   * field of the same name and returns that handler's Response, null included. status is the one
   * exception: it forwards to assetStatus.
   */
  private suspend fun delete(requestContext: RequestContext, request: Request): Response? {
    return delete.delete(requestContext, request)
  }

  private suspend fun deleteById(requestContext: RequestContext, request: Request): Response? {
    return deleteById.deleteById(requestContext, request)
  }

  private suspend fun deleteByName(requestContext: RequestContext, request: Request): Response? {
    return deleteByName.deleteByName(requestContext, request)
  }

  private suspend fun download(requestContext: RequestContext, request: Request): Response? {
    return download.download(requestContext, request)
  }

  private suspend fun downloadById(requestContext: RequestContext, request: Request): Response? {
    return downloadById.downloadById(requestContext, request)
  }

  private suspend fun downloadByIdList(requestContext: RequestContext, request: Request): Response? {
    return downloadByIdList.downloadByIdList(requestContext, request)
  }

  private suspend fun downloadByName(requestContext: RequestContext, request: Request): Response? {
    return downloadByName.downloadByName(requestContext, request)
  }

  private suspend fun downloadByNameList(requestContext: RequestContext, request: Request): Response? {
    return downloadByNameList.downloadByNameList(requestContext, request)
  }

  private suspend fun downloadCancel(requestContext: RequestContext, request: Request): Response? {
    return downloadCancel.downloadCancel(requestContext, request)
  }

  private suspend fun downloadCancelById(requestContext: RequestContext, request: Request): Response? {
    return downloadCancelById.downloadCancelById(requestContext, request)
  }

  private suspend fun downloadCancelByName(requestContext: RequestContext, request: Request): Response? {
    return downloadCancelByName.downloadCancelByName(requestContext, request)
  }

  /**
   * Unlike the other wrappers, this one is not suspend and returns a non-null Response.
   * handleStartSession returns that Response after it has stored the stop handler.
   */
  private fun downloadUpdateStartSession(requestContext: RequestContext, request: Request, callback: ISessionCallback): Response {
    return downloadUpdate.downloadUpdateStartSession(requestContext, request, callback)
  }

  /**
   * Stored in sessionMap by handleStartSession and called with the session's app uid and session id when that
   * session is stopped.
   */
  private fun downloadUpdateStopSession(appUid: Long, sessionId: Long): Status {
    return downloadUpdate.downloadUpdateStopSession(appUid, sessionId)
  }

  private suspend fun getList(requestContext: RequestContext, request: Request): Response? {
    return getList.getList(requestContext, request)
  }

  private suspend fun status(requestContext: RequestContext, request: Request): Response? {
    return assetStatus.status(requestContext, request)
  }

  private suspend fun statusById(requestContext: RequestContext, request: Request): Response? {
    return statusById.statusById(requestContext, request)
  }

  private suspend fun statusByName(requestContext: RequestContext, request: Request): Response? {
    return statusByName.statusByName(requestContext, request)
  }

  /**
   * Each handler's onCreate runs after super.doCreate and SecureLifecycleService.initApplication. A new handler
   * needs a line here, a line in doDestroy and a line in handleAppTeardown.
   */
  override fun doCreate() {
    super.doCreate()
    SecureLifecycleService.initApplication(this)
    // Calling onCreate here forces each lazy lookup, so a missing or mistyped handler fails during
    // create instead of on its first request. The handler order is the same as in doDestroy and
    // handleAppTeardown.
    assetStatus.onCreate()
    delete.onCreate()
    deleteById.onCreate()
    deleteByName.onCreate()
    download.onCreate()
    downloadById.onCreate()
    downloadByIdList.onCreate()
    downloadByName.onCreate()
    downloadByNameList.onCreate()
    downloadCancel.onCreate()
    downloadCancelById.onCreate()
    downloadCancelByName.onCreate()
    downloadUpdate.onCreate()
    getList.onCreate()
    statusById.onCreate()
    statusByName.onCreate()
  }

  override fun doDestroy() {
    // The base class is destroyed before any handler's onDestroy, just as doCreate runs
    // super.doCreate before the handlers' onCreate.
    super.doDestroy()
    assetStatus.onDestroy()
    delete.onDestroy()
    deleteById.onDestroy()
    deleteByName.onDestroy()
    download.onDestroy()
    downloadById.onDestroy()
    downloadByIdList.onDestroy()
    downloadByName.onDestroy()
    downloadByNameList.onDestroy()
    downloadCancel.onDestroy()
    downloadCancelById.onDestroy()
    downloadCancelByName.onDestroy()
    downloadUpdate.onDestroy()
    getList.onDestroy()
    statusById.onDestroy()
    statusByName.onDestroy()
  }

  /**
   * Expected codes are chosen by request name alone; version is not read. For example,
   * DELETE_BY_ID gives three codes: INVALID_REQUEST_FORMAT, NOT_ENTITLED and DELETE_FAILED. Every
   * listed group includes the first two of these. GET_LIST, DOWNLOAD_UPDATE and unknown names get
   * an empty set.
   */
  override fun getExpectedStatusCodes(requestName: String, version: Int): Set<Int> {
    return when (requestName) {
      STATUS, STATUS_BY_ID, STATUS_BY_NAME -> {
        setOf(
            AssetFileStatusCode.INVALID_REQUEST_FORMAT.code,
            AssetFileStatusCode.NOT_ENTITLED.code
        )
      }
      DELETE, DELETE_BY_ID, DELETE_BY_NAME -> {
        setOf(
            AssetFileStatusCode.INVALID_REQUEST_FORMAT.code,
            AssetFileStatusCode.NOT_ENTITLED.code,
            AssetFileStatusCode.DELETE_FAILED.code
        )
      }
      DOWNLOAD, DOWNLOAD_BY_ID, DOWNLOAD_BY_NAME, DOWNLOAD_BY_ID_LIST, DOWNLOAD_BY_NAME_LIST -> {
        setOf(
            AssetFileStatusCode.INVALID_REQUEST_FORMAT.code,
            AssetFileStatusCode.NOT_ENTITLED.code,
            AssetFileStatusCode.DOWNLOAD_FAILED.code
        )
      }
      DOWNLOAD_CANCEL, DOWNLOAD_CANCEL_BY_ID, DOWNLOAD_CANCEL_BY_NAME -> {
        setOf(
            AssetFileStatusCode.INVALID_REQUEST_FORMAT.code,
            AssetFileStatusCode.NOT_ENTITLED.code,
            AssetFileStatusCode.CANCEL_FAILED.code
        )
      }
      else -> setOf()
    }
  }

  /**
   * Handlers are torn down one after another, and each suspend call finishes before the next
   * starts. Whatever the first fifteen calls return is not used.
   */
  override suspend fun handleAppTeardown(packageName: String): Status? {
    assetStatus.handleAppTeardown(packageName)
    delete.handleAppTeardown(packageName)
    deleteById.handleAppTeardown(packageName)
    deleteByName.handleAppTeardown(packageName)
    download.handleAppTeardown(packageName)
    downloadById.handleAppTeardown(packageName)
    downloadByIdList.handleAppTeardown(packageName)
    downloadByName.handleAppTeardown(packageName)
    downloadByNameList.handleAppTeardown(packageName)
    downloadCancel.handleAppTeardown(packageName)
    downloadCancelById.handleAppTeardown(packageName)
    downloadCancelByName.handleAppTeardown(packageName)
    downloadUpdate.handleAppTeardown(packageName)
    getList.handleAppTeardown(packageName)
    statusById.handleAppTeardown(packageName)
    // statusByName is passed to teardownApp instead of being torn down directly, and the Status
    // from that call is this method's result.
    return SecureLifecycleService.teardownApp(statusByName, packageName)
  }

  override suspend fun handleRequest(requestContext: RequestContext, request: Request): Response? {
    // The match is an exact, case-sensitive comparison of request.name with each constant. Each
    // match returns its handler's Response unchanged. A name with no branch, DOWNLOAD_UPDATE
    // included, gets the error that createNotSupportedErrorForRequest builds from the request.
    return when (request.name) {
      DELETE -> delete(requestContext, request)
      DELETE_BY_NAME -> deleteByName(requestContext, request)
      DELETE_BY_ID -> deleteById(requestContext, request)
      DOWNLOAD -> download(requestContext, request)
      DOWNLOAD_BY_NAME -> downloadByName(requestContext, request)
      DOWNLOAD_BY_ID -> downloadById(requestContext, request)
      DOWNLOAD_BY_NAME_LIST -> downloadByNameList(requestContext, request)
      DOWNLOAD_BY_ID_LIST -> downloadByIdList(requestContext, request)
      DOWNLOAD_CANCEL -> downloadCancel(requestContext, request)
      DOWNLOAD_CANCEL_BY_NAME -> downloadCancelByName(requestContext, request)
      DOWNLOAD_CANCEL_BY_ID -> downloadCancelById(requestContext, request)
      GET_LIST -> getList(requestContext, request)
      STATUS -> status(requestContext, request)
      STATUS_BY_NAME -> statusByName(requestContext, request)
      STATUS_BY_ID -> statusById(requestContext, request)
      else -> SecureLifecycleService.createNotSupportedErrorForRequest(request)
    }
  }

  @Throws(RemoteException::class)
  override suspend fun handleStartSession(requestContext: RequestContext, request: Request, callback: ISessionCallback): Response? {
    // Only DOWNLOAD_UPDATE opens a session. Any other name gets createNotSupportedError, which,
    // unlike the fallback in handleRequest, is not given the request.
    return when (request.name) {
      DOWNLOAD_UPDATE -> {
        // The stop handler is stored before the session starts, keyed by the pair from
        // pairWithRequestId, (uid, request id). handleStopSession looks it up as
        // Pair(appUid, sessionId), the same pair. A second start with the same pair replaces the earlier
        // handler.
        sessionMap[SecureLifecycleService.pairWithRequestId(requestContext, request)] = ::downloadUpdateStopSession
        // The callback goes only to the downloadUpdate handler; this provider keeps no reference
        // to it.
        downloadUpdateStartSession(requestContext, request, callback)
      }
      else -> SecureLifecycleService.createNotSupportedError()
    }
  }

  @Throws(RemoteException::class)
  override suspend fun handleStopSession(appUid: Long, sessionId: Long): Status? {
    val key = Pair(appUid, sessionId)
    // sessionMap[key] is null when no session was started under this pair. That null is passed to
    // invokeOrSessionNotFound along with both ids. The result is cast to Status?, so any value
    // that is neither a Status nor null throws here.
    return SecureLifecycleService.invokeOrSessionNotFound(sessionMap[key], appUid, sessionId) as Status?
  }
}
