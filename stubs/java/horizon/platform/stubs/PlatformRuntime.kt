// Stand-in for the platform runtime (package horizon.platform.service), the only caller of the
// providers on a device: it binds a provider named in the app's manifest, calls it with a JSON
// token naming the app it acts for, and hosts the session callbacks. Runs under Robolectric.
package horizon.platform.stubs

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import android.os.Process
import app.broadcast.ConfigStorage
import com.facebook.mobileconfig.factory.MobileConfigValueSource
import com.lorletix.deviceconfigclient.shared.StorageInternalRepresentation
import com.lorletix.deviceconfigclient.shared.StorageParam
import com.lorletix.deviceconfigclient.shared.ValuePropagationMechanism
import horizon.platform.service.aidl.IHzPlatformServiceProvider
import horizon.platform.service.aidl.IHzPlatformSessionCallback
import horizon.platform.service.aidl.Request
import horizon.platform.service.aidl.Response
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowBinder

class PlatformRuntime(val context: Context) {
    private val controllers = mutableListOf<ServiceController<out Service>>()

    /** Creates the provider the manifest declares under [className] and binds it. */
    fun bind(className: String): IHzPlatformServiceProvider {
        val component = ComponentName(context.packageName, className)
        val info = context.packageManager.getServiceInfo(component, PackageManager.GET_META_DATA)
        check(info.exported) { "$className is not exported" }
        val intent = Intent().setComponent(component)
        val controller = Robolectric.buildService(Class.forName(info.name).asSubclass(Service::class.java), intent).create()
        controllers += controller
        val binder = controller.get().onBind(intent) ?: error("$className refused the bind")
        return IHzPlatformServiceProvider.Stub.asInterface(binder)
    }

    /** Calls that follow come from [uid] in another process. */
    fun callAs(uid: Int = Process.myUid(), pid: Int = Process.myPid() + 1) {
        ShadowBinder.setCallingUid(uid)
        ShadowBinder.setCallingPid(pid)
    }

    /**
     * Waits (up to 5 s) until the app's app-manager client is connected; providers connect when
     * created. The client's queued connect and disconnect tasks (of providers destroyed earlier) run first.
     */
    fun awaitAppManager() {
        val queued = java.util.concurrent.CountDownLatch(1)
        app.broadcast.AppManagerClient.handler.post { queued.countDown() }
        queued.await(5, TimeUnit.SECONDS)
        val end = System.currentTimeMillis() + 5000
        while (!app.broadcast.AppManagerClient.connected.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    fun destroyAll() {
        controllers.forEach { it.destroy() }
        controllers.clear()
    }

    /** Pushes device-config values, as the config service would; earlier pushes are replaced. */
    fun pushConfig(vararg values: Pair<String, String>) {
        val config = StorageInternalRepresentation()
        values.forEach { (key, value) ->
            config.Params.add(StorageParam(key, value, null, 0, MobileConfigValueSource.SERVER, ValuePropagationMechanism.SERVICE_PUSH))
        }
        ConfigStorage.write(context, config, 0, false)
    }

    /** Points the app's Graph API client at [server]. */
    fun useGraph(server: GraphApiServer) = pushConfig(GRAPH_BASE_URL_KEY to server.baseUrl())

    /** Sends the launch broadcast the system shell sends when [packageName] is launched. */
    fun sendLaunch(packageName: String, intentCmd: String? = null, roomId: String? = null) {
        val intent = Intent(LAUNCH_ACTION).setPackage(context.packageName).putExtra("package", packageName)
        intentCmd?.let { intent.putExtra("intent_cmd", it) }
        roomId?.let { intent.putExtra("room_id", it) }
        context.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Installs [packageName] on the device with a launcher activity ([system]: as a system app). */
    fun installApp(packageName: String, system: Boolean = false) {
        val packageManager = shadowOf(context.packageManager)
        val info = android.content.pm.PackageInfo().also {
            it.packageName = packageName
            it.versionName = "1.0"
            it.applicationInfo = android.content.pm.ApplicationInfo().also { app ->
                app.packageName = packageName
                if (system) app.flags = android.content.pm.ApplicationInfo.FLAG_SYSTEM
            }
        }
        packageManager.installPackage(info)
        val launcher = ComponentName(packageName, "$packageName.MainActivity")
        packageManager.addActivityIfNotPresent(launcher)
        packageManager.addIntentFilterForActivity(launcher,
            android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /**
     * Sends [intent] from the app [senderPackage] (listed as installed, holding [permissions]), as
     * that app on the device would, and lets the main thread deliver it.
     */
    fun sendBroadcastFrom(senderPackage: String, intent: Intent, vararg permissions: String) {
        val packageManager = shadowOf(context.packageManager)
        packageManager.installPackage(android.content.pm.PackageInfo().also { info ->
            info.packageName = senderPackage
            info.applicationInfo = android.content.pm.ApplicationInfo().also { it.packageName = senderPackage }
            info.requestedPermissions = arrayOf(*permissions)
            info.requestedPermissionsFlags = IntArray(permissions.size) { android.content.pm.PackageInfo.REQUESTED_PERMISSION_GRANTED }
        })
        context.createPackageContext(senderPackage, 0).sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The client end of a session: records what the provider pushes. */
    class SessionClient : Binder(), IHzPlatformSessionCallback {
        val messages = LinkedBlockingQueue<Response>()
        @Volatile var session: IBinder? = null
        @Volatile var closed = false

        init {
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder = this

        override fun onSessionOpened(session: IBinder) {
            this.session = session
        }

        override fun onMessage(message: Response) {
            messages.add(message)
        }

        override fun onSessionClosed() {
            closed = true
        }

        fun next(seconds: Long = 5): Response? = messages.poll(seconds, TimeUnit.SECONDS)

        companion object {
            const val DESCRIPTOR = "horizon.platform.service.aidl.IHzPlatformSessionCallback"
        }
    }

    companion object {
        const val LAUNCH_ACTION = "com.lorletix.launch_intent_changed"
        const val PROVIDER_PACKAGE = "horizon.platform.service"
        const val DEFAULT_APP_ID = "1234567890"
        const val GRAPH_BASE_URL_KEY = "horizon_platform_sdk:graph_api_base_url"

        /** The token of a call made for [packageName]: the JSON form of RequestContext. */
        fun token(
            packageName: String,
            uid: Long = 10123,
            appId: String = DEFAULT_APP_ID,
            userAuthToken: String = "user-token-1",
            correlationId: String = "corr-1",
        ): String =
            buildJsonObject {
                put("correlationId", correlationId)
                put("requestId", "req-1")
                put("sessionId", "sess-1")
                put("uid", uid)
                put("pid", 4321)
                put("packageName", packageName)
                put("appId", appId)
                put("userAuthToken", userAuthToken)
            }.toString()

        fun request(id: Long, name: String, version: Int = 0, data: String = "{}"): Request =
            Request().also {
                it.id = id
                it.domain = "platform"
                it.version = version
                it.name = name
                it.data = data
                it.correlationId = "corr-$id"
            }

        fun describe(response: Response): String =
            "id=${response.id} status=${response.status?.code} message=${response.status?.message} data=${response.data}"
    }
}
