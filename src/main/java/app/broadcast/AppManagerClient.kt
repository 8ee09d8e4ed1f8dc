/*
 * Shares one binding to the app-manager service among many users and relays the service's
 * callbacks to local listeners. getPackageInfo and execute wrap a single call as connect, await,
 * run on Dispatchers.IO, then disconnect. Install events and asset events each reach local
 * listeners through one relay object. Each relay is registered with the service again on every new
 * connection, because a new binder holds no registrations. The asset methods call appManager
 * directly and assume an earlier connection.
 */
package app.broadcast

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.util.Log
import com.lorletix.os.statsdstructuredlogger.events.amcconnectionstatuschange.AmcConnectionStatusChangeBuilder
import com.meta.libraries.appmanager.AssetInstallSessionListener
import com.meta.libraries.appmanager.aidl.AssetInfo
import com.meta.libraries.appmanager.aidl.AssetRequestPayload
import com.meta.libraries.appmanager.AppManagerListener
import com.meta.libraries.appmanager.aidl.InstallJobResult
import com.meta.libraries.appmanager.aidl.InstallJobSuspendedEvent
import com.meta.libraries.appmanager.aidl.InstallerInfo
import com.meta.libraries.appmanager.aidl.PackageInfoLite
import com.meta.libraries.appmanager.aidl.PackageInstallSession
import com.meta.libraries.appmanager.aidl.IAppManager
import com.meta.libraries.appmanager.aidl.PackageInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Client of the device's app-manager service (`com.lorletix.ocms/.am.service.AppManagerService`) and
 * the [ServiceConnection] of its binding. Listeners join with [connect] and leave with [disconnect]
 * ([ConnectTask], [DisconnectTask]); the first connect binds ([OcmsBindTask]) and the last disconnect
 * unbinds. Those tasks and the connection callbacks all run on the client's own thread ([handler],
 * [executor]), never on the main thread.
 */
object AppManagerClient : ServiceConnection {
    private const val TAG = "AppManagerClient"

    /**
     * The thread starts when the object is first initialised and is never quit here, so handler
     * and executor stay usable for the life of the process.
     */
    private val thread = HandlerThread(TAG).apply { start() }

    /** Runs the connect, disconnect and bind tasks in order. */
    @JvmField
    val handler = Handler(thread.looper)

    /** Delivers the binding's callbacks on [handler]'s thread. */
    @JvmField
    val executor = Executor { handler.post(it) }

    /** The service's interface, set on the first connection. */
    @Volatile
    lateinit var appManager: IAppManager

    /** Connected listeners by hash code. */
    @JvmField
    val listeners: MutableMap<Int, ServiceConnectionListener> = ConcurrentHashMap()

    /**
     * True between a connection that carries a binder and the next disconnection. registerListener
     * and AssetListeners.addListener read it before they touch appManager, which is only set on
     * connecting.
     */
    @JvmField
    val connected = AtomicBoolean(false)

    /** The one bind task, made by the first connect that found no connection. */
    @JvmField
    var bindTask: OcmsBindTask? = null

    /** elapsedRealtime of the last bind call. */
    @JvmField
    var bindStartTime = 0L

    /** Adds [listener]; it hears onServiceConnected once the service is bound (at once if it is). */
    fun connect(context: Context, listener: ServiceConnectionListener) {
        // Posting instead of running inline applies concurrent connect and disconnect calls one at
        // a time, in the order they were posted.
        handler.post(ConnectTask(context, listener))
    }

    /** Removes [listener]; the binding is dropped when no listener is left. */
    fun disconnect(context: Context, listener: ServiceConnectionListener) {
        handler.post(DisconnectTask(context, listener))
    }

    /**
     * Connects (binding if needed), waits for the connection, runs [task] against the service on a
     * background thread, then disconnects. Null when the service knows no such package.
     */
    suspend fun getPackageInfo(context: Context, task: PackageInfoArgTask): PackageInfo? {
        // Each call uses its own waiter, so its deferred belongs to this call alone. The finally
        // block disconnects even when await throws because binding failed or the coroutine was
        // cancelled, so every connect is matched by one disconnect. A binding failure reaches the
        // caller as the exception passed to onServiceConnectionFailed.
        val waiter = ConnectionWaiter()
        connect(context, waiter)
        try {
            waiter.connection.await()
            // The cast accepts a null result; a non-null result of any other type throws
            // ClassCastException here.
            return withContext(Dispatchers.IO) { task.invoke() as PackageInfo? }
        } finally {
            disconnect(context, waiter)
        }
    }

    /**
     * Like [getPackageInfo] for any call: connects, waits for the connection, runs [task] against
     * the service on a background thread, then disconnects.
     */
    suspend fun <T> execute(context: Context, task: () -> T): T {
        val waiter = ConnectionWaiter()
        connect(context, waiter)
        try {
            waiter.connection.await()
            // The task runs on the IO dispatcher because a binder call blocks its thread until the
            // service replies.
            return withContext(Dispatchers.IO) { task() }
        } finally {
            disconnect(context, waiter)
        }
    }

    /**
     * Returns the live flag object itself, not a snapshot, so each later get sees the current
     * state.
     */
    @JvmStatic
    val isConnected: AtomicBoolean
        get() = connected

    /** Same as [connect]: the listener hears when the service connects. */
    fun addConnectionListener(context: Context, listener: ServiceConnectionListener) = connect(context, listener)

    fun removeConnectionListener(context: Context, listener: ServiceConnectionListener) = disconnect(context, listener)

    /** Listeners of install events; the service calls [eventDispatcher], which passes each event on. */
    private val appManagerListeners = CopyOnWriteArraySet<AppManagerListener>()

    /** Adds [listener] for the service's install events; registers the dispatcher with the service. */
    fun registerListener(listener: AppManagerListener) {
        appManagerListeners += listener
        // Registers only while connected. Otherwise onServiceConnected registers the dispatcher
        // once a binder arrives and the set is not empty.
        if (connected.get()) appManager.registerAsyncListener(eventDispatcher)
    }

    fun unregisterListener(listener: AppManagerListener) {
        // Only the local set shrinks. The dispatcher stays registered with the service and
        // forwards each later event to whoever remains, possibly nobody.
        appManagerListeners -= listener
    }

    /**
     * Each relay iterates a CopyOnWriteArraySet, which walks a snapshot. Listeners added or
     * removed during a dispatch cause no ConcurrentModificationException and take part from the
     * next event on.
     */
    private val eventDispatcher = object : AppManagerListener() {
        @Deprecated("Deprecated in Java")
        override fun onDownloadProgressChanged(packageName: String, packageInfoLite: PackageInfoLite) =
            appManagerListeners.forEach { it.onDownloadProgressChanged(packageName, packageInfoLite) }

        override fun onPackageDownloadProgressChanged(session: PackageInstallSession) =
            appManagerListeners.forEach { it.onPackageDownloadProgressChanged(session) }

        override fun onInstallJobCompleted(result: InstallJobResult?) =
            appManagerListeners.forEach { it.onInstallJobCompleted(result) }

        override fun onInstallJobSuspended(result: InstallJobSuspendedEvent) =
            appManagerListeners.forEach { it.onInstallJobSuspended(result) }

        override fun onInstallerInfoChanged(installerInfo: InstallerInfo) =
            appManagerListeners.forEach { it.onInstallerInfoChanged(installerInfo) }
    }

    /** Throws unless the service is bound. */
    @JvmStatic
    fun ensureBound() {
        // check throws IllegalStateException with this message while the flag is false.
        check(connected.get()) { "AppManager service is not bound" }
    }

    @JvmStatic
    fun logStart(call: String, callId: String) {
        Log.d(TAG, "$call [$callId] started")
    }

    @JvmStatic
    fun logError(callId: String, error: Throwable) {
        Log.e(TAG, "[$callId] failed", error)
    }

    @JvmStatic
    fun logDuration(elapsedMs: Long, call: String, callId: String) {
        Log.d(TAG, "$call [$callId] took $elapsedMs ms")
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // Robolectric connects with a null binder when no service is registered for the intent.
        if (service == null) return onNullBinding(name)
        // appManager is written before connected is set, and both are volatile, so a thread that
        // sees connected true also sees the new interface. assetListenerRegistered is reset before
        // that as well, so addListener cannot skip registering on the new binder.
        appManager = IAppManager.Stub.asInterface(service)
        // A new binding holds no asset listener yet.
        assetListenerRegistered.set(false)
        connected.set(true)
        // The compare-and-set is shared with AssetListeners.addListener. Whichever runs first
        // registers assetListener and the other skips it, which gives one registration per
        // binding.
        if (sessionListeners.isNotEmpty() && assetListenerRegistered.compareAndSet(false, true)) {
            appManager.registerAssetInstallSessionListener(assetListener)
        }
        // Nor the install-event dispatcher: it is registered again while anyone listens.
        if (appManagerListeners.isNotEmpty()) appManager.registerAsyncListener(eventDispatcher)
        logStatusChange(newStatusChangeBuilder().setApiIdentifier("onServiceConnected()"))
        // Listeners hear last, once appManager and both relays are in place.
        listeners.values.forEach { it.onServiceConnected() }
    }

    /** The service gave no binder: every listener hears that connecting failed. */
    override fun onNullBinding(name: ComponentName?) {
        // connected and appManager are not changed here.
        val failure = IllegalStateException("AppManager service returned no binder")
        listeners.values.forEach { it.onServiceConnectionFailed(failure) }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // Clearing the flag first stops new asset or install registrations on the lost binder.
        // appManager keeps the old interface, and assetListenerRegistered is only reset when the
        // next connection arrives.
        connected.set(false)
        logStatusChange(newStatusChangeBuilder().setApiIdentifier("onServiceDisconnected()"))
        listeners.values.forEach { it.onServiceDisconnected("AppManager service disconnected") }
    }

    @JvmStatic
    fun newStatusChangeBuilder(): AmcConnectionStatusChangeBuilder = AmcConnectionStatusChangeBuilder()

    @JvmStatic
    fun logStatusChange(builder: AmcConnectionStatusChangeBuilder) {
        Log.i(TAG, builder.toString())
    }

    /** Reports a failure of the binding itself. */
    fun reportError(errorCode: Int, exception: Exception) {
        // Only logs; no listener is told.
        Log.e(TAG, "AppManager error $errorCode", exception)
    }

    /** Whether [assetListener] is registered with the service of the current binding. */
    @JvmField
    val assetListenerRegistered = AtomicBoolean(false)

    /** The asset install listeners that hear the service's asset events through [assetListener]. */
    @JvmField
    val sessionListeners = AssetListeners()

    /** The one listener registered with the service; it passes each asset event to [sessionListeners]. */
    private val assetListener =
        object : AssetInstallSessionListener() {
            override fun onAssetInstallStatusChanged(packageName: Int, result: Int) =
                sessionListeners.forEach { it.onAssetInstallStatusChanged(packageName, result) }

            override fun onAssetDownloadProgressChanged(packageName: Int, session: Long, bytes: Long) =
                sessionListeners.forEach { it.onAssetDownloadProgressChanged(packageName, session, bytes) }
        }

    /**
     * As a CopyOnWriteArraySet it ignores a duplicate listener and lets assetListener iterate a
     * snapshot while listeners come and go.
     */
    class AssetListeners : CopyOnWriteArraySet<AssetInstallSessionListener>() {
        /** Adds [listener]; the first listener of a binding registers the client's listener with the service. */
        fun addListener(listener: AssetInstallSessionListener) {
            add(listener)
            if (connected.get() && assetListenerRegistered.compareAndSet(false, true)) {
                try {
                    appManager.registerAssetInstallSessionListener(assetListener)
                } catch (e: Exception) {
                    // On failure the flag is cleared, so a later add or the next connection tries
                    // registering again. The listener stays in the set and the exception reaches
                    // the caller.
                    assetListenerRegistered.set(false)
                    throw e
                }
            }
        }

        fun removeListener(listener: AssetInstallSessionListener) {
            // The service keeps assetListener registered even when the set becomes empty; it then
            // forwards to no one.
            remove(listener)
        }
    }

    /** The asset [assetId] of [packageName], or null when the package has no such asset. */
    fun getAssetInfo(packageName: String, assetId: Long): AssetInfo? =
        CommonUtils.callWithClient(this, AssetRequestTask(packageName, assetId)) as AssetInfo?

    /** Uninstalls the asset [assetId]; "" when the service refused or failed. */
    fun removeAsset(packageName: String, assetId: Long): String =
        assetCall("uninstallAsset") { it.uninstallAsset(AssetRequestPayload.create(assetId.toString(), 0), packageName) }

    /** Cancels the download of the asset [assetId]; "" when the service refused or failed. */
    fun cancel(packageName: String, assetId: Long): String =
        assetCall("cancel") { it.cancel(AssetRequestPayload.create(assetId.toString(), 0), packageName) }

    /** Starts one install session for the assets [assetIds]; the session id, 0 or less on failure. */
    fun startInstall(packageName: String, assetIds: List<Long>): Int =
        CommonUtils.callWithClient(this, ListRequestInvoker(packageName, assetIds.map { AssetRequestPayload.create(it.toString(), 0) })) as Int

    /** Starts one install session for the asset files [names]; the session id, 0 or less on failure. */
    fun startInstallByName(packageName: String, names: List<String>): Int =
        CommonUtils.callWithClient(this, ListRequestInvoker(packageName, names.map { AssetRequestPayload.create(it, 1) })) as Int

    /**
     * A null reply and any Throwable both become "", so callers cannot tell a refusal from a
     * failure. appManager is read inside the try, so a client that never connected also yields ""
     * instead of throwing. Failures are logged under the id from Preconditions.newCallId.
     */
    private fun assetCall(name: String, call: (IAppManager) -> String?): String {
        val traceId = Preconditions.newCallId()
        startTrace(name, traceId)
        return try {
            call(appManager) ?: ""
        } catch (t: Throwable) {
            failTrace(traceId, t)
            ""
        }
    }

    fun startTrace(name: String, traceId: String) {
        Log.d(TAG, "$name [$traceId]")
    }

    fun failTrace(traceId: String, error: Throwable) {
        Log.w(TAG, "call [$traceId] failed", error)
    }

    /** Completes when the service connects; fails if binding fails first. */
    private class ConnectionWaiter : ServiceConnectionListener {
        /**
         * A deferred completes only once, so a second connection, or a failure after the first
         * connection, is ignored.
         */
        val connection = CompletableDeferred<Unit>()

        override fun onServiceConnected() {
            connection.complete(Unit)
        }

        override fun onServiceConnectionFailed(exception: Exception) {
            connection.completeExceptionally(exception)
        }

        /**
         * Disconnections are ignored because the waiter only waits for the first connection.
         */
        override fun onServiceDisconnected(name: String) = Unit
    }
}
