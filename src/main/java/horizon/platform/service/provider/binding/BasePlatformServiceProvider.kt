/*
 * Exposes a bound Android service that takes platform requests over AIDL, checks the binder
 * caller's identity and passes the work to suspend handlers that subclasses implement.
 * ServiceBinder receives makeSession, makeRequest and tearDownAppSession calls and parses each
 * token into a RequestContext. It then blocks the binder thread with runBlocking while the
 * coroutine handler runs, for makeSession under a per-key Job that is a child of supervisorJob.
 * Open sessions live in sessionRegistry, keyed by app UID and session id, and each SessionInfo
 * links a death recipient to the client's callback binder. removeSession and tearDownAppSession
 * both take entries out of the registry before handleSessionCleanup unlinks that recipient and
 * calls the stop handler. doDestroy cancels supervisorJob and with it every job made as its child.
 */
package horizon.platform.service.provider.binding

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Binder
import android.os.IBinder
import android.os.Process
import android.os.RemoteException
import android.util.Log
import androidx.annotation.VisibleForTesting
import horizon.platform.service.aidl.IHzPlatformServiceProvider
import horizon.platform.service.aidl.IHzPlatformSessionCallback
import horizon.platform.service.aidl.Request as AidlRequest
import horizon.platform.service.aidl.Response as AidlResponse
import horizon.platform.service.aidl.Status as AidlStatus
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import app.broadcast.AccessPolicyMap
import app.broadcast.CachedCallerIdentity
import app.broadcast.CallerIdentity
import app.broadcast.CallerIdentityLock
import app.broadcast.CallerIdentityManager
import app.broadcast.KeyBase
import app.broadcast.PackageLookup
import app.broadcast.PackageNotFoundSecurityException
import app.broadcast.PackageSignatures
import app.broadcast.PermissionChecker
import app.broadcast.PermissionDeniedException
import app.broadcast.PermissionLock
import app.broadcast.PermissionRegistry
import app.broadcast.ProviderErrorCode
import app.broadcast.RequestContext
import app.broadcast.RequestContextParser
import app.broadcast.SecurityChecks
import app.broadcast.SecureLifecycleService
import app.broadcast.SessionLogger
import app.broadcast.SharedConstants
import app.broadcast.Sha256KeyHash
import app.broadcast.Stub
import app.broadcast.TokenDecoder
import app.broadcast.TrustedCallerConfig
import app.broadcast.TrustedPermissionChecker
import app.broadcast.UntrustedPermissionChecker

/** Keeps a raw status code when it is one of the known codes 1..19, otherwise maps it to 0. */
private fun toCommonStatusCode(code: Int): Int {
  // Keeps only codes in 1..19 and turns everything else into 0, for example 7 stays 7 while 20, 0
  // and -3 all become 0.
  return if (code <= 0 || code >= 20) 0 else code
}

/**
 * Subclasses supply the suspend handlers and isProviderEnabled; binder methods wait for those
 * handlers with runBlocking, which is why this lint check is suppressed.
 */
@SuppressLint("UseOfRunBlocking")
/** Base provider for platform service requests. */
abstract class BasePlatformServiceProvider : SecureLifecycleService() {
  /**
   * Created on first use with SharedConstants.LAZY_MODE; every logging wrapper and every binder
   * method below reports its events through this one instance.
   */
  private val qplLogger by lazy(SharedConstants.LAZY_MODE) { QplLoggerFactory() }

  /**
   * From makeSession the callback arriving here is a SessionCallback for the new session's key, so
   * the provider can push messages to the client after this returns.
   */
  abstract suspend fun handleStartSession(
      requestContext: RequestContext,
      request: Request,
      callback: ISessionCallback
  ): Response?

  abstract suspend fun handleStopSession(appUid: Long, sessionId: Long): Status?

  abstract suspend fun handleRequest(requestContext: RequestContext, request: Request): Response?

  open suspend fun handleAppTeardown(appUid: String): Status? = Status.Success()

  abstract val isProviderEnabled: Boolean

  /**
   * Allows provider implementations to validate that the result codes for a given operation are
   * supported by the caller. If the result is not listed in this set, a warning will be logged.
   */
  open fun getExpectedStatusCodes(operation: String, version: Int = 1): Set<Int> = emptySet()

  /** Stops the session with the given session ID and cleans up the session info. */
  internal suspend fun removeSession(info: SessionInfo) {
    // Only the caller whose remove call returns the entry goes on to clean up, so a binder death
    // and a dead-binder check inside a notify method cannot both stop the same session.
    val removed = sessionRegistry.remove(info.key)
    if (removed != null) {
      handleSessionCleanup(info)
    } else {
      Log.w(TAG, "Session not found for cleanup: ${info.key}")
    }
  }

  /**
   * Checks run in order: reject in-process calls, resolve the caller's identity, check caller
   * domains, then, unless the caller's primary package is this service's own package, check the
   * access policy, FB permissions and Android permissions; any failure throws SecurityException or
   * a subclass of it.
   */
  override fun assertTrustedBinderIdentity() {
    val trustedCaller = getTrustedCaller()
    // Outside a binder transaction the calling PID is this process's own, so a matching PID means
    // the call did not come in over IPC.
    if (Binder.getCallingPid() == Process.myPid()) {
      throw SecurityException(
          "This method must be called on behalf of an IPC transaction from binder thread.")
    }
    val callingUid = Binder.getCallingUidOrThrow()
    // Double-checked creation of the shared manager, done under CallerIdentityLock so that only
    // one instance gets stored even when binder threads race.
    val identityManager =
        CallerIdentityManager.instance
            ?: synchronized(CallerIdentityLock::class.java) {
              CallerIdentityManager.instance
                  ?: CallerIdentityManager(this).also { CallerIdentityManager.instance = it }
            }
    var cachedIdentity: CachedCallerIdentity?
    if (Process.myUid() == callingUid) {
      // The service's own UID is resolved once and cached.
      val reference = identityManager.cachedSelf
      cachedIdentity = reference.get()
      if (cachedIdentity == null) {
        val sequence = identityManager.sequence.getAndIncrement()
        cachedIdentity =
            CachedCallerIdentity(CallerIdentity.fromUid(identityManager.context, callingUid), sequence)
        reference.set(cachedIdentity)
      }
    } else {
      val sequence = identityManager.sequence.getAndIncrement()
      cachedIdentity =
          CachedCallerIdentity(CallerIdentity.fromUid(identityManager.context, callingUid), sequence)
    }
    val identity = cachedIdentity.identity ?: throw SecurityException("Invalid Caller Identity (null)")

    // An empty domain list puts no limit on the caller's domain; a non-empty one must include the
    // caller's domain.
    val callerDomains = trustedCaller.callerDomains
    if (!callerDomains.isEmpty() && !callerDomains.contains(identity.domain)) {
      throw SecurityException("Missing required Caller Domains $callerDomains from caller $identity")
    }

    if (packageName != identity.primaryPackageName()) {
      val selfManager =
          CallerIdentityManager.instance
              ?: synchronized(CallerIdentityLock::class.java) {
                CallerIdentityManager.instance
                    ?: CallerIdentityManager(this).also { CallerIdentityManager.instance = it }
              }
      val ownPackageName = packageName
      val context = selfManager.context
      val selfReference = selfManager.cachedSelf
      var selfIdentity = selfReference.get()
      if (selfIdentity == null) {
        val sequence = selfManager.sequence.getAndIncrement()
        selfIdentity =
            CachedCallerIdentity(CallerIdentity.fromPackage(context, ownPackageName, false), sequence)
        selfReference.set(selfIdentity)
      }
      // Whether this service counts as first party depends on its own signing key hash; a null
      // hash counts as not first party.
      val ownKeyHash = selfIdentity.identity.keyHash()
      val firstPartyKeyHashes = PermissionRegistry.firstPartyKeyHashes
      val isFirstParty = ownKeyHash != null && firstPartyKeyHashes.contains(ownKeyHash)
      SecurityChecks.record()
      SecurityChecks.record()
      // The access policy decides using both the caller's identity and whether this service is
      // first party.
      if (!trustedCaller.accessPolicy.isTrusted(identity, isFirstParty)) {
        SecurityChecks.record()
        throw SecurityException("Caller Identity '$identity' is not trusted")
      }

      val fbPermissions = trustedCaller.fbPermissions
      if (!fbPermissions.isEmpty()) {
        // The checker type follows this package's own key hash: a first-party hash gets
        // TrustedPermissionChecker, any other gets UntrustedPermissionChecker.
        val permissionChecker: PermissionChecker =
            synchronized(PermissionLock::class.java) {
              val keyHash = PackageSignatures.keyHashOf(this, packageName)
              if (PermissionRegistry.firstPartyKeyHashes.contains(keyHash)) {
                TrustedPermissionChecker(0)
              } else {
                UntrustedPermissionChecker(0)
              }
            }
        // With one FB permission a denial becomes SecurityException at once; with several, the
        // first one granted is enough, and each denial before it is only logged.
        if (fbPermissions.size == 1) {
          val permission = fbPermissions[0]
          try {
            enforceFbPermission(permissionChecker, identity.uid, permission)
          } catch (e: PermissionDeniedException) {
            throw SecurityException(
                "Missing or unable to evaluate FbPermission '$permission' from caller $identity", e)
          }
        } else {
          // Any one of several FB permissions is enough.
          var granted = false
          for (permission in fbPermissions) {
            try {
              enforceFbPermission(permissionChecker, identity.uid, permission)
              granted = true
              break
            } catch (e: PermissionDeniedException) {
              val callerPackageName = identity.primaryPackageName()
              Log.e(
                  "FbPermission",
                  "FBPermission '$permission' was not granted to package '$callerPackageName'",
                  e)
            }
          }
          if (!granted) {
            throw SecurityException(
                "Missing at least one required FBPermission (of multiple defined) $fbPermissions from caller $identity")
          }
        }
      }

      val requiredPermissions = trustedCaller.requiredPermissions
      if (!requiredPermissions.isEmpty()) {
        // Collects the permissions granted to every package sharing the caller's UID. For example,
        // if package A has X granted and package B requested Y without a grant, the set is {X}, so
        // a required list [Y, X] passes because one match is enough.
        val callerPackages =
            try {
              PackageLookup.packagesForUid(this, identity.uid)
            } catch (e: PackageManager.NameNotFoundException) {
              throw PackageNotFoundSecurityException(e)
            }
        val grantedPermissions = HashSet<String>()
        for (callerPackage in callerPackages) {
          val requestedPermissions: Array<String>?
          val requestedPermissionsFlags: IntArray?
          try {
            val info: PackageInfo =
                PackageLookup.packageInfo(this, callerPackage, PackageManager.GET_PERMISSIONS)
                    .packageInfo
            requestedPermissions = info.requestedPermissions
            requestedPermissionsFlags = info.requestedPermissionsFlags
          } catch (e: PackageManager.NameNotFoundException) {
            throw PackageNotFoundSecurityException(e)
          }
          if (requestedPermissions == null || requestedPermissionsFlags == null) {
            throw SecurityException(
                "Invalid PackageInfo for $callerPackage. Null requestedPermissions or requestedPermissionsFlags returned")
          }
          val count = requestedPermissions.size
          // The two arrays are read by the same index, so lengths that differ would pair flags
          // with the wrong permission names.
          if (count != requestedPermissionsFlags.size) {
            throw SecurityException(
                "Invalid PackageInfo for $callerPackage. Unequal requestedPermissions and requestedPermissionsFlags lengths.")
          }
          for (index in 0 until count) {
            // Only entries whose flag has the REQUESTED_PERMISSION_GRANTED bit set count; a
            // permission that was requested but not granted is skipped.
            if (requestedPermissionsFlags[index] and PackageInfo.REQUESTED_PERMISSION_GRANTED != 0) {
              grantedPermissions.add(requestedPermissions[index])
            }
          }
        }
        if (requiredPermissions.none { grantedPermissions.contains(it) }) {
          throw SecurityException(
              "Caller $identity has none of these permissions granted $requiredPermissions")
        }
      }
    }
  }

  /** Throws [PermissionDeniedException] unless a package of [uid] holds [permission]. */
  private fun enforceFbPermission(checker: PermissionChecker, uid: Int, permission: String) {
    // A missing package becomes PackageNotFoundSecurityException and any other runtime failure
    // becomes SecurityException, so lookup errors always surface as security errors.
    val uidPackages =
        try {
          PackageLookup.packagesForUid(this, uid)
        } catch (e: PackageManager.NameNotFoundException) {
          throw PackageNotFoundSecurityException(e)
        } catch (e: RuntimeException) {
          throw SecurityException(e)
        }
    // With a single package the checker's PermissionDeniedException passes straight up; with
    // several, the first package that passes ends the check and denials from the others are
    // ignored.
    if (uidPackages.size == 1) {
      checker.checkPermission(this, uidPackages[0], permission)
      return
    }
    for (candidate in uidPackages) {
      try {
        checker.checkPermission(this, candidate, permission)
        return
      } catch (e: PermissionDeniedException) {
        // Try the next package sharing this UID.
      }
    }
    throw PermissionDeniedException(
        "FBPermission '$permission' was not granted to UID '$uid' (packages: '${Arrays.toString(uidPackages)}')")
  }

  @VisibleForTesting
  override fun doCreate() {
    super.doCreate()
  }

  @VisibleForTesting
  override fun doDestroy() {
    super.doDestroy()
    // Runs after the superclass teardown; cancelling the parent cancels every session job made as
    // its child, including one a makeSession call may still be waiting on.
    supervisorJob.cancel()
  }

  /**
   * Every bind gets the same ServiceBinder instance.
   */
  override fun doBind(intent: Intent?): IBinder? = binder

  @VisibleForTesting
  internal val sessionRegistry = ConcurrentHashMap<SessionKey, SessionInfo>()

  internal val TAG: String = "BasePlatformServiceProvider"
  internal val supervisorJob = SupervisorJob()
  /**
   * A makeSession entry exists only for the length of that call, because its finally block removes
   * and cancels it; cleanupServiceJobs drops all of an app's entries on teardown.
   */
  internal val serviceJobs = ConcurrentHashMap<SessionKey, Job>()
  private val binder = ServiceBinder()

  @VisibleForTesting
  internal fun getTrustedCaller(): TrustedCallerConfig {
    val callerDomains = ArrayList<String>()
    val fbPermissions = ArrayList<String>()
    val declaredPermissions = ArrayList<String>()
    val trustedApps = HashMap<Sha256KeyHash, Set<String>>()
    val keyHashes = PermissionRegistry.platformKeyHashes
    val packages = Collections.singleton(RUNTIME_SERVICE_PACKAGE)
    val packagesByKeyHash = HashMap<Sha256KeyHash, Set<String>>()
    val trustedPackages = Collections.unmodifiableSet(packages)
    for (keyHash in keyHashes) {
      packagesByKeyHash[keyHash] = trustedPackages
    }
    val packagePolicy = AccessPolicyMap(Collections.unmodifiableMap(packagesByKeyHash))
    if (trustedApps.isNotEmpty()) {
      throw IllegalArgumentException(
          "TrustedCaller needs to be configured with either a TrustedApp or list of trusted packages")
    }
    val accessPolicy = if (trustedApps.isNotEmpty()) AccessPolicyMap(trustedApps) else packagePolicy
    return TrustedCallerConfig(accessPolicy, declaredPermissions, callerDomains, fbPermissions)
  }

  @VisibleForTesting
  internal fun getBinderIdentity(): Stub {
    // Rejects in-process calls the same way as assertTrustedBinderIdentity, and
    // Binder.getCallingUidOrThrow throws when no calling UID is set.
    if (Binder.getCallingPid() == Process.myPid()) {
      throw SecurityException(
          "This method must be called on behalf of an IPC transaction from binder thread.")
    }
    Binder.getCallingUidOrThrow()
    return Stub(0)
  }

  /**
   * Returns null when no session is registered for the key, as well as when no state has been
   * stored.
   */
  fun getProviderSessionState(appUid: Long, sessionId: Long): Any? {
    val key = SessionKey(appUid, sessionId)
    return sessionRegistry[key]?.providerState
  }

  /**
   * Writes for a session that is not registered are silently dropped.
   */
  fun setProviderSessionState(appUid: Long, sessionId: Long, state: Any?) {
    val key = SessionKey(appUid, sessionId)
    sessionRegistry[key]?.providerState = state
  }

  /** Unlinks the death recipient and stops the session. */
  internal suspend fun handleSessionCleanup(info: SessionInfo) {
    // Unlinking first means a later death of the client binder no longer calls removeSession for
    // this session.
    info.unlinkDeathRecipient()

    val key = info.key
    handleStopSessionWithLogging(key.appUid, key.sessionId)
  }

  /** Cleans up service jobs for the app UID. */
  private fun cleanupServiceJobs(appUid: Long) {
    // Removes through the map's entry view, so every job entry for the app UID leaves serviceJobs
    // in one pass.
    serviceJobs.entries.removeIf { it.key.appUid == appUid }
  }

  /**
   * Creates an AIDL Response object with Unspecified Error status code, for a throwable. Used for
   * synchronous failure-return cases.
   */
  internal fun createAidlResponseWithError(requestId: Long, e: Exception) =
      AidlResponse().apply {
        id = requestId
        status = createAidlStatusWithError(e)
      }

  internal fun createAidlStatusWithError(e: Exception): AidlStatus {
    return AidlStatus().apply {
      // Every synchronous failure is reported as code 1, with the exception's toString in the
      // message.
      code = 1
      message = "Unspecified error: $e"
    }
  }

  /**
   * Blocking bridge between the coroutine-based provider API and the AIDL service interface.
   */
  @VisibleForTesting
  inner class ServiceBinder : IHzPlatformServiceProvider.Stub() {
    /**
     * The session key is built from the caller UID in the token and the request id, which serves
     * as the session id for the rest of the session's life.
     */
    override fun makeSession(
        token: String,
        request: AidlRequest,
        callback: IBinder
    ): AidlResponse {
      val requestContext = RequestContextParser.parse(TokenDecoder.DEFAULT, token)
      val sessionKey = SessionKey(requestContext.uid, request.id)

      var createdSession: SessionInfo? = null
      return try {
        // Create session info with death recipient
        val sessionInfo =
            SessionInfo(sessionKey, callback, requestContext).also { createdSession = it }

        // A duplicate key throws, and the catch block then uses a two-argument remove, so the
        // session already stored under that key is not touched; only the new object's death link
        // is undone.
        if (sessionRegistry.putIfAbsent(sessionKey, sessionInfo) != null) {
          Log.w(TAG, "Session already exists: $sessionKey")
          throw IllegalStateException("Session already exists.")
        }

        // Being a child of supervisorJob means a failure here does not cancel sibling sessions,
        // while doDestroy still cancels it.
        val serviceJob = Job(supervisorJob)
        serviceJobs[sessionKey] = serviceJob

        val providerRequest = Request.toProviderRequest(request)

        // Blocking bridge between Kotlin Coroutine and Java
        val blockingResponse =
            runBlocking(Dispatchers.IO + serviceJob) {
              handleStartSessionWithLogging(
                  requestContext, providerRequest, SessionCallback(sessionKey))
            }

        // Notify the client that the session was opened
        sessionInfo.notifySessionOpened()

        // Return AIDL response object
        blockingResponse.toAidlResponse(request.id)
      } catch (e: Exception) {
        Log.e(TAG, "Failed to process start session", e)
        createdSession?.let {
          sessionRegistry.remove(sessionKey, it)
          it.unlinkDeathRecipient()
        }
        createAidlResponseWithError(request.id, e)
      } finally {
        // Runs on success and failure alike, so no job outlives this call.
        serviceJobs.remove(sessionKey)?.cancel()
      }
    }

    /**
     * Unlike makeSession, nothing is added to sessionRegistry; the key from caller UID and request
     * id goes to MakeRequestLambda along with both forms of the request.
     */
    override fun makeRequest(token: String, request: AidlRequest): AidlResponse {
      val requestContext = RequestContextParser.parse(TokenDecoder.DEFAULT, token)
      val providerRequest = Request.toProviderRequest(request)
      val key = SessionKey(requestContext.uid, request.id)
      // Runs on the IO dispatcher under a job registered for the key; a failure becomes an error
      // response.
      return qplLogger.logAndExecuteWithAidlResponse(
          BaseProviderQplEvents.PROVIDER_MAKE_REQUEST,
          request,
          requestContext.correlationId,
          MakeRequestLambda(
              this@BasePlatformServiceProvider, request, providerRequest, key, requestContext))
    }

    /**
     * The argument is parsed as a token; only its UID picks the sessions, and its correlation id
     * is used for logging.
     */
    override fun tearDownAppSession(app: String): AidlStatus {
      val requestContext = RequestContextParser.parse(TokenDecoder.DEFAULT, app)
      qplLogger.markStartEvent(
          BaseProviderQplEvents.PROVIDER_HANDLE_STOP_SESSION,
          requestContext.correlationId,
          isPrimarySession = false)
      val sessionsToCleanup = mutableListOf<Map.Entry<SessionKey, SessionInfo>>()
      // Matching entries leave the registry before any cleanup runs, so a concurrent removeSession
      // for one of them finds nothing and does not clean it up a second time.
      sessionRegistry.entries.removeIf {
        if (it.key.appUid == requestContext.uid) {
          sessionsToCleanup.add(it)
          return@removeIf true
        }
        false
      }

      // Each session is cleaned up on its own; a failure is logged and marked on the event, and
      // the loop moves on to the next session.
      for (sessionEntry in sessionsToCleanup) {
        try {
          runBlocking { handleSessionCleanup(sessionEntry.value) }
          qplLogger.markEndEvent(BaseProviderQplEvents.PROVIDER_HANDLE_STOP_SESSION, null)
        } catch (e: Exception) {
          Log.e(TAG, "Failed to cleanup session: ", e)
          qplLogger.markFailEvent(
              BaseProviderQplEvents.PROVIDER_HANDLE_STOP_SESSION,
              "Failed to cleanup session: $e",
              null)
        }
      }

      // The provider's components key teardown by the app id.
      runBlocking { AppTeardown(this@BasePlatformServiceProvider, requestContext).invoke(this) }

      // Job entries for the UID are dropped only after the provider's own teardown has run.
      cleanupServiceJobs(requestContext.uid)
      // Returns code 0 even when some per-session cleanups failed.
      return AidlStatus().apply { code = 0 }
    }

    @VisibleForTesting fun getService() = this@BasePlatformServiceProvider
  }

  internal suspend fun handleRequestWithLogging(
      requestContext: RequestContext,
      request: Request
  ): Response {
    // Wraps the subclass request handler so the PROVIDER_HANDLE_REQUEST event is logged around it
    // with the request's correlation id.
    return qplLogger.logAndExecuteWithProviderResponse(
        BaseProviderQplEvents.PROVIDER_HANDLE_REQUEST, request, requestContext.correlationId) {
          HandleRequestWithLoggingCoroutine(this, requestContext, request).invoke(it)
        }
  }

  internal suspend fun handleStartSessionWithLogging(
      requestContext: RequestContext,
      request: Request,
      callback: ISessionCallback
  ): Response {
    return qplLogger.logAndExecuteWithProviderResponse(
        BaseProviderQplEvents.PROVIDER_HANDLE_START_SESSION,
        request,
        requestContext.correlationId) {
          HandleStartSessionWithLoggingCoroutine(this, requestContext, request, callback).invoke(it)
        }
  }

  /** Logs a warning and adds an annotation to the QPL event if the returned status is not expected. */
  internal fun logAndAnnotateQplEventIfUnexpectedStatusCode(
      response: Response,
      request: Request,
      qplEvent: BaseProviderQplEvents
  ) {
    // A null status, a success status or error code 0 produces no warning.
    val unifiedStatus = response.status ?: return
    val errorCodeValue =
        when (unifiedStatus) {
          is Status.Success -> return
          is Status.Error -> unifiedStatus.errorCode
        }
    if (errorCodeValue == 0) return
    // The allowed set is commonStatusCodes plus the subclass's codes for this request name and
    // version. For example, error code 42 passes if the subclass lists 42; otherwise, unless 42 is
    // a common code, a warning is logged and the event annotated.
    val expectedCodes = commonStatusCodes + getExpectedStatusCodes(request.name, request.version)
    if (errorCodeValue !in expectedCodes) {
      Log.w(
          TAG,
          "Unexpected status code: $errorCodeValue for request: ${request.name}. Expected one" +
              " of: $expectedCodes")
      qplLogger.annotateEvent(
          qplEvent,
          mapOf(
              "unexpected_status_code" to errorCodeValue.toString(),
              "request_name" to request.name))
    }
  }

  private suspend fun handleStopSessionWithLogging(appUid: Long, sessionId: Long): Status {
    // Unlike the other wrappers, no correlation id is passed; only the event type and the handler
    // are given.
    return qplLogger.logAndExecuteWithProviderStatus(
        BaseProviderQplEvents.PROVIDER_HANDLE_STOP_SESSION) {
          HandleStopSessionWithLoggingCoroutine(this, appUid, sessionId).invoke(it)
        }
  }

  /** A callback that forwards provider messages and session closure to the client. */
  inner class SessionCallback(val sessionKey: SessionKey) : ISessionCallback {
    override fun onMessage(response: Response) {
      sessionRegistry[sessionKey]?.notifyClient(response)
    }

    override fun onSessionClosed() {
      sessionRegistry[sessionKey]?.notifySessionClosed()
    }
  }

  /** Information about an active session, including callback and request context. */
  @VisibleForTesting
  inner class SessionInfo(
      val key: SessionKey,
      val callbackBinder: IBinder,
      val requestContext: RequestContext
  ) {
    /**
     * Opaque value a subclass keeps per session through getProviderSessionState and
     * setProviderSessionState.
     */
    var providerState: Any? = null

    // Cleans up the session when the client binder dies.
    val deathRecipient: IBinder.DeathRecipient =
        IBinder.DeathRecipient { runBlocking { removeSession(this@SessionInfo) } }

    init {
      // Only a live binder is linked; a binder already dead at construction gets no recipient.
      if (callbackBinder.isBinderAlive) callbackBinder.linkToDeath(deathRecipient, 0)
    }

    /**
     * Property initializers run in order, so this is built after the death link; the client
     * receives it in onSessionOpened.
     */
    private val aidlSession = AidlSession(this@BasePlatformServiceProvider, this)

    /** Notifies the client of a message response. */
    fun notifyClient(response: Response) {
      // Responses are tagged with the session id; a dead binder removes the session, and a
      // RemoteException is only logged.
      try {
        val cb = IHzPlatformSessionCallback.Stub.asInterface(callbackBinder)
        if (callbackBinder.isBinderAlive) {
          cb.onMessage(response.toAidlResponse(key.sessionId))
        } else {
          SessionLogger.logBinderDead(this)

          runBlocking { removeSession(this@SessionInfo) }
        }
      } catch (e: RemoteException) {
        SessionLogger.logRemoteFailure(this, e)
      }
    }

    /** Notifies the client that the session was opened. */
    fun notifySessionOpened() {
      // Unlike the other notify methods, a RemoteException is rethrown so that makeSession fails
      // and rolls the session back.
      try {
        val cb = IHzPlatformSessionCallback.Stub.asInterface(callbackBinder)
        if (callbackBinder.isBinderAlive) {
          cb.onSessionOpened(aidlSession)
        } else {
          SessionLogger.logBinderDead(this)

          runBlocking { removeSession(this@SessionInfo) }
        }
      } catch (e: RemoteException) {
        SessionLogger.logRemoteFailure(this, e)
        throw e
      }
    }

    /** Notifies the client that the session was closed. */
    fun notifySessionClosed() {
      try {
        val cb = IHzPlatformSessionCallback.Stub.asInterface(callbackBinder)
        if (callbackBinder.isBinderAlive) {
          cb.onSessionClosed()
        } else {
          SessionLogger.logBinderDead(this)
          // Clean up the session if the callback binder is not alive
          runBlocking { removeSession(this@SessionInfo) }
        }
      } catch (e: RemoteException) {
        SessionLogger.logRemoteFailure(this, e)
      }
    }

    /** Unlinks the death recipient from the callback binder. */
    fun unlinkDeathRecipient() {
      // A dead binder is not unlinked, since a dead binder no longer delivers death notices.
      if (callbackBinder.isBinderAlive) callbackBinder.unlinkToDeath(deathRecipient, 0)
    }
  }

  /** A unique key for a session, composed of app UID and session ID. */
  data class SessionKey(val appUid: Long, val sessionId: Long) : KeyBase()

  companion object {
    /**
     * The only package name the default access policy in getTrustedCaller trusts.
     */
    const val RUNTIME_SERVICE_PACKAGE = "horizon.platform.service"

    /**
     * Shared codes pass through toCommonStatusCode, so any out-of-range code becomes 0, for
     * example 25 adds 0, and they are merged with every ProviderErrorCode value; toSet drops
     * duplicates.
     */
    @JvmField
    val commonStatusCodes: Set<Int> =
        (SharedConstants.STATUS_CODES.map { toCommonStatusCode(it) } +
                ProviderErrorCode.values().map { it.value })
            .toSet()
  }
}
