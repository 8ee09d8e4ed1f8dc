/*
 * Routes named VoIP requests and session start/stop calls from the platform service binding to one
 * handler object per operation. Each handler is fetched from GraphClientFactory on first use, set
 * up in doCreate, shut down in doDestroy, and told about app teardown in handleAppTeardown. Plain
 * requests go through handleRequest, which matches request.name against the companion's constants.
 * The two streaming operations go through handleStartSession, which records a stop function in
 * sessionMap under a key pair, so that handleStopSession can later find and remove it using the
 * two session ids.
 */
package horizon.platform.service.voip

import android.annotation.SuppressLint
import android.os.RemoteException
import com.facebook.ultralight.Inject
import horizon.platform.service.provider.binding.BasePlatformServiceProvider
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status
import app.broadcast.BooleanHolderFactory
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.RequestContext
import app.broadcast.SecureLifecycleService

@SuppressLint("LongLogTag, NewApi")
class VoipServiceProvider @Inject
/**
 * The no-argument constructor is marked for injection, so instances come from the injector, and it
 * does no handler setup itself; that is left to the lazy fields and doCreate.
 */
constructor() : BasePlatformServiceProvider() {
    // Session key -> function that stops that session.
    val sessionMap: MutableMap<Pair<Long, Long>, (Long, Long) -> Status> =
        LinkedHashMap()
    // Every handler field below follows this pattern. LazyThreadSafetyMode.NONE builds the value
    // on first read without any locking, so concurrent first reads are not guarded. The unchecked
    // as cast throws ClassCastException if the factory returns a different type for that config.
    private val accept: Accept by lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.VOIP_ACCEPT) as Accept
    }
    private val getIsConnectionUsingDtx: GetIsConnectionUsingDtx by lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.VOIP_GET_IS_CONNECTION_USING_DTX) as GetIsConnectionUsingDtx
    }
    private val getLocalBitrate: GetLocalBitrate by lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.VOIP_GET_LOCAL_BITRATE) as GetLocalBitrate
    }
    private val getMicrophoneAvailability: GetMicrophoneAvailability by lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.VOIP_GET_MICROPHONE_AVAILABILITY) as GetMicrophoneAvailability
    }
    private val getOutputBufferMaxSize: GetOutputBufferMaxSize by lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.VOIP_GET_OUTPUT_BUFFER_MAX_SIZE) as GetOutputBufferMaxSize
    }
    private val getPCMSize: GetPCMSize by lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.VOIP_GET_PCM_SIZE) as GetPCMSize
    }
    private val getRemoteBitrate: GetRemoteBitrate by lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.VOIP_GET_REMOTE_BITRATE) as GetRemoteBitrate
    }
    private val getSyncTimestamp: GetSyncTimestamp by lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.VOIP_GET_SYNC_TIMESTAMP) as GetSyncTimestamp
    }
    private val getSyncTimestampDifference: GetSyncTimestampDifference by lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.VOIP_GET_SYNC_TIMESTAMP_DIFFERENCE) as GetSyncTimestampDifference
    }
    private val getSystemVoipMicrophoneMuted: GetSystemVoipMicrophoneMuted by lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.VOIP_GET_SYSTEM_VOIP_MICROPHONE_MUTED) as GetSystemVoipMicrophoneMuted
    }
    private val getSystemVoipStatus: GetSystemVoipStatus by lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.VOIP_GET_SYSTEM_VOIP_STATUS) as GetSystemVoipStatus
    }
    private val microphoneAvailabilityStateUpdate: MicrophoneAvailabilityStateUpdate by lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.VOIP_MICROPHONE_AVAILABILITY_STATE_UPDATE) as MicrophoneAvailabilityStateUpdate
    }
    private val setMicrophoneMuted: SetMicrophoneMuted by lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.VOIP_SET_MICROPHONE_MUTED) as SetMicrophoneMuted
    }
    private val setNewConnectionOptions: SetNewConnectionOptions by lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.VOIP_SET_NEW_CONNECTION_OPTIONS) as SetNewConnectionOptions
    }
    private val setOutputSampleRate: SetOutputSampleRate by lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.VOIP_SET_OUTPUT_SAMPLE_RATE) as SetOutputSampleRate
    }
    private val start: Start by lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.VOIP_START) as Start
    }
    private val stop: Stop by lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.VOIP_STOP) as Stop
    }
    private val systemVoipState: SystemVoipState by lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.VOIP_SYSTEM_VOIP_STATE) as SystemVoipState
    }
    private val qplLogger: VoipQplLogger by lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.VOIP_QPL_LOGGER) as VoipQplLogger
    }
    // Unlike the handlers, this holder is created eagerly when the provider is constructed, and
    // isProviderEnabled reads through it on every access.
    private val isProviderEnabledDelegate = BooleanHolderFactory.create(GraphClientConfig.VOIP_PROVIDER_ENABLED)
    // Runs the base setup first, then registers this provider with SecureLifecycleService before
    // touching any handler. Because the handler fields are lazy, a handler not yet read is fetched
    // from GraphClientFactory at its onCreate call here, so creation follows the listed order.
    override fun doCreate() {
        super.doCreate()
        SecureLifecycleService.initApplication(this)
        accept.onCreate()
        getIsConnectionUsingDtx.onCreate()
        getLocalBitrate.onCreate()
        getMicrophoneAvailability.onCreate()
        getOutputBufferMaxSize.onCreate()
        getPCMSize.onCreate()
        getRemoteBitrate.onCreate()
        getSyncTimestamp.onCreate()
        getSyncTimestampDifference.onCreate()
        getSystemVoipMicrophoneMuted.onCreate()
        getSystemVoipStatus.onCreate()
        microphoneAvailabilityStateUpdate.onCreate()
        setMicrophoneMuted.onCreate()
        setNewConnectionOptions.onCreate()
        setOutputSampleRate.onCreate()
        start.onCreate()
        stop.onCreate()
        systemVoipState.onCreate()
    }
    // Calls the base teardown before the handlers, then destroys the handlers in the same order
    // they were created, not in reverse.
    override fun doDestroy() {
        super.doDestroy()
        accept.onDestroy()
        getIsConnectionUsingDtx.onDestroy()
        getLocalBitrate.onDestroy()
        getMicrophoneAvailability.onDestroy()
        getOutputBufferMaxSize.onDestroy()
        getPCMSize.onDestroy()
        getRemoteBitrate.onDestroy()
        getSyncTimestamp.onDestroy()
        getSyncTimestampDifference.onDestroy()
        getSystemVoipMicrophoneMuted.onDestroy()
        getSystemVoipStatus.onDestroy()
        microphoneAvailabilityStateUpdate.onDestroy()
        setMicrophoneMuted.onDestroy()
        setNewConnectionOptions.onDestroy()
        setOutputSampleRate.onDestroy()
        start.onDestroy()
        stop.onDestroy()
        systemVoipState.onDestroy()
    }
    // Each handler's handleAppTeardown is awaited in turn, so a suspension in one delays the next,
    // and their results are dropped. Only systemVoipState goes through
    // SecureLifecycleService.teardownApp, and that call's Status is what this method returns.
    override suspend fun handleAppTeardown(appName: String): Status? {
        accept.handleAppTeardown(appName)
        getIsConnectionUsingDtx.handleAppTeardown(appName)
        getLocalBitrate.handleAppTeardown(appName)
        getMicrophoneAvailability.handleAppTeardown(appName)
        getOutputBufferMaxSize.handleAppTeardown(appName)
        getPCMSize.handleAppTeardown(appName)
        getRemoteBitrate.handleAppTeardown(appName)
        getSyncTimestamp.handleAppTeardown(appName)
        getSyncTimestampDifference.handleAppTeardown(appName)
        getSystemVoipMicrophoneMuted.handleAppTeardown(appName)
        getSystemVoipStatus.handleAppTeardown(appName)
        microphoneAvailabilityStateUpdate.handleAppTeardown(appName)
        setMicrophoneMuted.handleAppTeardown(appName)
        setNewConnectionOptions.handleAppTeardown(appName)
        setOutputSampleRate.handleAppTeardown(appName)
        start.handleAppTeardown(appName)
        stop.handleAppTeardown(appName)
        return SecureLifecycleService.teardownApp(systemVoipState, appName)
    }
    // Dispatches on the exact request name, and each of the sixteen names here goes to the private
    // wrapper for that operation. The two session names, microphone_availability_state_update and
    // system_voip_state, are not in this list. A plain request with either of them falls to the
    // not-supported error, as does any unknown name, for example "Start" with a capital letter.
    override suspend fun handleRequest(requestContext: RequestContext, request: Request): Response? =
        when (request.name) {
            GET_SYSTEM_VOIP_STATUS -> getSystemVoipStatus(requestContext, request)
            ACCEPT -> accept(requestContext, request)
            GET_REMOTE_BITRATE -> getRemoteBitrate(requestContext, request)
            GET_SYSTEM_VOIP_MICROPHONE_MUTED -> getSystemVoipMicrophoneMuted(requestContext, request)
            SET_NEW_CONNECTION_OPTIONS -> setNewConnectionOptions(requestContext, request)
            SET_MICROPHONE_MUTED -> setMicrophoneMuted(requestContext, request)
            STOP -> stop(requestContext, request)
            START -> start(requestContext, request)
            GET_OUTPUT_BUFFER_MAX_SIZE -> getOutputBufferMaxSize(requestContext, request)
            GET_LOCAL_BITRATE -> getLocalBitrate(requestContext, request)
            GET_PCM_SIZE -> getPcmSize(requestContext, request)
            GET_SYNC_TIMESTAMP -> getSyncTimestamp(requestContext, request)
            GET_IS_CONNECTION_USING_DTX -> getIsConnectionUsingDtx(requestContext, request)
            GET_SYNC_TIMESTAMP_DIFFERENCE -> getSyncTimestampDifference(requestContext, request)
            GET_MICROPHONE_AVAILABILITY -> getMicrophoneAvailability(requestContext, request)
            SET_OUTPUT_SAMPLE_RATE -> setOutputSampleRate(requestContext, request)
            else -> SecureLifecycleService.createNotSupportedErrorForRequest(request)
        }
    // Only the two streaming operations are accepted here. For each one, the stop function is
    // stored under the key from pairWithRequestId before the session is started, and a second
    // start with the same key overwrites the earlier stop function. Any other name gets
    // createNotSupportedError, the variant that takes no request, unlike the one in handleRequest.
    @Throws(RemoteException::class)
    override suspend fun handleStartSession(
        requestContext: RequestContext,
        request: Request,
        callback: ISessionCallback,
    ): Response? = when (request.name) {
        MICROPHONE_AVAILABILITY_STATE_UPDATE -> {
            sessionMap[SecureLifecycleService.pairWithRequestId(requestContext, request)] =
                this@VoipServiceProvider::microphoneAvailabilityStateUpdateStopSession
            microphoneAvailabilityStateUpdateStartSession(requestContext, request, callback)
        }
        SYSTEM_VOIP_STATE -> {
            sessionMap[SecureLifecycleService.pairWithRequestId(requestContext, request)] =
                this@VoipServiceProvider::systemVoipStateStopSession
            systemVoipStateStartSession(requestContext, request, callback)
        }
        else -> SecureLifecycleService.createNotSupportedError()
    }
    // The two ids are rebuilt into a key with newLongPair. That key has to equal the one
    // pairWithRequestId stored at start for the lookup to succeed.
    @Throws(RemoteException::class)
    override suspend fun handleStopSession(sessionIdA: Long, sessionIdB: Long): Status? {
        val sessionKey = SecureLifecycleService.newLongPair(sessionIdA, sessionIdB);
        // remove both fetches and deletes the stop function, so a repeated stop for the same ids
        // passes null. The function, or null, goes with both ids to invokeOrSessionNotFound, and
        // the result is cast to Status?.
        return SecureLifecycleService.invokeOrSessionNotFound(
            sessionMap.remove(sessionKey), sessionIdA, sessionIdB) as Status?
    }
    // The value is not cached: each read asks SecureLifecycleService for the holder's current
    // value.
    override val isProviderEnabled: Boolean
        get() = SecureLifecycleService.getBooleanValue(isProviderEnabledDelegate)
    // Each private wrapper from here down passes its arguments unchanged to the handler field of
    // the same name and returns that handler's result as is.
    private suspend fun accept(requestContext: RequestContext, request: Request): Response? =
        accept.accept(requestContext, request)
    private suspend fun getIsConnectionUsingDtx(requestContext: RequestContext, request: Request): Response? =
        getIsConnectionUsingDtx.getIsConnectionUsingDtx(requestContext, request)
    private suspend fun getLocalBitrate(requestContext: RequestContext, request: Request): Response? =
        getLocalBitrate.getLocalBitrate(requestContext, request)
    private suspend fun getMicrophoneAvailability(requestContext: RequestContext, request: Request): Response? =
        getMicrophoneAvailability.getMicrophoneAvailability(requestContext, request)
    private suspend fun getOutputBufferMaxSize(requestContext: RequestContext, request: Request): Response? =
        getOutputBufferMaxSize.getOutputBufferMaxSize(requestContext, request)
    // The wrapper is named getPcmSize while its field is getPCMSize; handleRequest calls this
    // wrapper for GET_PCM_SIZE.
    private suspend fun getPcmSize(requestContext: RequestContext, request: Request): Response? =
        getPCMSize.getPcmSize(requestContext, request)
    private suspend fun getRemoteBitrate(requestContext: RequestContext, request: Request): Response? =
        getRemoteBitrate.getRemoteBitrate(requestContext, request)
    private suspend fun getSyncTimestamp(requestContext: RequestContext, request: Request): Response? =
        getSyncTimestamp.getSyncTimestamp(requestContext, request)
    private suspend fun getSyncTimestampDifference(requestContext: RequestContext, request: Request): Response? =
        getSyncTimestampDifference.getSyncTimestampDifference(requestContext, request)
    private suspend fun getSystemVoipMicrophoneMuted(requestContext: RequestContext, request: Request): Response? =
        getSystemVoipMicrophoneMuted.getSystemVoipMicrophoneMuted(requestContext, request)
    private suspend fun getSystemVoipStatus(requestContext: RequestContext, request: Request): Response? =
        getSystemVoipStatus.getSystemVoipStatus(requestContext, request)
    // Unlike the request wrappers, this is not a suspend function. handleStartSession calls it
    // only after registering the matching stop function.
    private fun microphoneAvailabilityStateUpdateStartSession(
        requestContext: RequestContext,
        request: Request,
        callback: ISessionCallback,
    ): Response? =
        microphoneAvailabilityStateUpdate.microphoneAvailabilityStateUpdateStartSession(requestContext, request, callback)
    // Its (Long, Long) -> Status shape matches sessionMap's value type. That is why
    // handleStartSession can store a reference to it, and handleStopSession can invoke it after
    // the lookup.
    private fun microphoneAvailabilityStateUpdateStopSession(sessionIdA: Long, sessionIdB: Long): Status =
        microphoneAvailabilityStateUpdate.microphoneAvailabilityStateUpdateStopSession(sessionIdA, sessionIdB)
    private suspend fun setMicrophoneMuted(requestContext: RequestContext, request: Request): Response? =
        setMicrophoneMuted.setMicrophoneMuted(requestContext, request)
    private suspend fun setNewConnectionOptions(requestContext: RequestContext, request: Request): Response? =
        setNewConnectionOptions.setNewConnectionOptions(requestContext, request)
    private suspend fun setOutputSampleRate(requestContext: RequestContext, request: Request): Response? =
        setOutputSampleRate.setOutputSampleRate(requestContext, request)
    private suspend fun start(requestContext: RequestContext, request: Request): Response? =
        start.start(requestContext, request)
    private suspend fun stop(requestContext: RequestContext, request: Request): Response? =
        stop.stop(requestContext, request)
    // Works the same way as the microphone session: started from handleStartSession and stopped
    // through the function below once sessionMap yields it.
    private fun systemVoipStateStartSession(
        requestContext: RequestContext,
        request: Request,
        callback: ISessionCallback,
    ): Response? = systemVoipState.systemVoipStateStartSession(requestContext, request, callback)
    private fun systemVoipStateStopSession(sessionIdA: Long, sessionIdB: Long): Status =
        systemVoipState.systemVoipStateStopSession(sessionIdA, sessionIdB)
    companion object {
        // These strings are compared with request.name by exact, case-sensitive equality in
        // handleRequest and handleStartSession, so renaming one changes which requests reach its
        // handler.
        const val ACCEPT: String = "accept"
        const val GET_IS_CONNECTION_USING_DTX: String = "get_is_connection_using_dtx"
        const val GET_LOCAL_BITRATE: String = "get_local_bitrate"
        const val GET_MICROPHONE_AVAILABILITY: String = "get_microphone_availability"
        const val GET_OUTPUT_BUFFER_MAX_SIZE: String = "get_output_buffer_max_size"
        const val GET_PCM_SIZE: String = "get_pcm_size"
        const val GET_REMOTE_BITRATE: String = "get_remote_bitrate"
        const val GET_SYNC_TIMESTAMP: String = "get_sync_timestamp"
        const val GET_SYNC_TIMESTAMP_DIFFERENCE: String = "get_sync_timestamp_difference"
        const val GET_SYSTEM_VOIP_MICROPHONE_MUTED: String = "get_system_voip_microphone_muted"
        const val GET_SYSTEM_VOIP_STATUS: String = "get_system_voip_status"
        // This name and SYSTEM_VOIP_STATE are session operations, matched only in
        // handleStartSession.
        const val MICROPHONE_AVAILABILITY_STATE_UPDATE: String = "microphone_availability_state_update"
        const val SET_MICROPHONE_MUTED: String = "set_microphone_muted"
        const val SET_NEW_CONNECTION_OPTIONS: String = "set_new_connection_options"
        const val SET_OUTPUT_SAMPLE_RATE: String = "set_output_sample_rate"
        const val START: String = "start"
        const val STOP: String = "stop"
        const val SYSTEM_VOIP_STATE: String = "system_voip_state"
        const val TAG: String = "VoipServiceProvider"
    }
}
