// The start command's entry point: plays the platform runtime for one call, under Robolectric.
// It points the app's Graph API setting at -Dgraph=<base URL> (a running GraphApiServer), or
// starts its own GraphApiServer on a free port for this call.
// Properties: provider (class name, or the area as in horizon.platform.service.<area>), request,
// version, data, session=true to open a session, package (the app the token names), launch (an
// intent_cmd JSON broadcast as a launch of that package; "room:<id>" sends a room id instead),
// show (a top-level key of the runner's own Graph stand-in data, printed after the call); the
// notifications the call posted are printed too; broadcast ({"action":..,"extras":{..},"from":<sender
// package, default the store>} sent by that platform app after the session opens, or while the request waits).
// then: further requests and sleeps in the same process, after the first request or once the session opens.
// It installs the host-app stand-ins (HostApps) and prints the broadcasts sent during the call;
// the system property dalmelio.sdk.version sets the OS version the app reads.
// launchInfo (an app id the host can launch directly, through the VR shell), integrityToken
// (<nonce>:<token>, the token the platform-integrity service gives the package for that nonce).
package horizon.platform.stubs

import android.content.Intent
import android.os.Looper
import app.broadcast.ReceiverRegistrar
import java.util.concurrent.FutureTask
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import horizon.platform.service.aidl.IHzPlatformServiceProvider
import horizon.platform.service.aidl.Request
import horizon.platform.service.aidl.Response
import java.time.Duration
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.long
import app.broadcast.AppLaunchInfoLookup
import dalmelio.supplement.platformintegrity.PlatformIntegrityAttestationSupplement
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.app.Notification
import android.app.NotificationManager
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class PlatformRuntimeRunner {
    @Test
    fun run() {
        val provider = System.getProperty("provider") ?: return println("usage: -Dprovider=<area|class> -Drequest=<name> [...]")
        val className = if (provider.contains('.')) provider else providerClass(provider)
        val runtime = PlatformRuntime(RuntimeEnvironment.getApplication())
        val packageName = System.getProperty("package", "com.example.game")
        val token = PlatformRuntime.token(packageName, userAuthToken = System.getProperty("user", "user-token-1"))
        val request = PlatformRuntime.request(1, System.getProperty("request", ""),
            System.getProperty("version", "0").toInt(), System.getProperty("data", "{}"))
        val launch = System.getProperty("launch")
        val broadcast = System.getProperty("broadcast")
        val graphUrl = System.getProperty("graph")
        val graph = if (graphUrl == null) GraphApiServer.start(0) else null
        runtime.pushConfig(PlatformRuntime.GRAPH_BASE_URL_KEY to (graphUrl ?: graph!!.baseUrl()))
        AppManagerService().apply { putPackage(packageName, PlatformRuntime.DEFAULT_APP_ID); seedAssets(packageName) }.install(RuntimeEnvironment.getApplication())
        HostApps.install(RuntimeEnvironment.getApplication())
        runtime.installApp(packageName)
        ShadowBuild.setSerial("HZ0001")
        val app = RuntimeEnvironment.getApplication()
        System.getProperty("launchInfo")?.let {
            VrShell.install(app)
            AppLaunchInfoLookup.set(it, AppLaunchInfoLookup.AppLaunchInfo("com.example.other", AppLaunchInfoLookup.DIRECT_LAUNCH, false, null))
        }
        System.getProperty("integrityToken")?.let {
            PlatformIntegrityAttestationSupplement.setToken(packageName, it.substringBefore(':'), it.substringAfter(':'))
        }
        val standIns = AreaStandIns(app, runtime, graphUrl ?: graph!!.baseUrl())
        runtime.callAs()
        val service = runtime.bind(className)
        runtime.awaitAppManager()
        if (System.getProperty("session").toBoolean()) {
            val client = PlatformRuntime.SessionClient()
            println("session: " + PlatformRuntime.describe(service.makeSession(token, request, client)))
            if (launch != null) {
                Thread.sleep(500)
                sendLaunch(runtime, packageName, launch)
            }
            broadcast?.let { Thread.sleep(500); sendBroadcast(runtime, it) }
            System.getProperty("then")?.let { runSteps(runtime, service, token, it) }
            while (true) {
                val message = client.next(if (launch != null) 3 else 1) ?: break
                println("message: " + PlatformRuntime.describe(message))
            }
            println("teardown: code=" + service.tearDownAppSession(token).code)
        } else {
            launch?.let { sendLaunch(runtime, packageName, it) }
            pendingBroadcast = broadcast
            println("response: " + PlatformRuntime.describe(await(runtime, service, token, request)))
            System.getProperty("then")?.let { runSteps(runtime, service, token, it) }
        }
        shadowOf(Looper.getMainLooper()).idle()
        printStartedActivities()
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents
            .filter { it.action != PlatformRuntime.LAUNCH_ACTION }.forEach { println("broadcast sent: " + it.toUri(0)) }
        printNotifications()
        System.getProperty("show")?.let { key -> graph?.let { println("graph $key: " + synchronized(it) { MiniJson.write(it.data()[key]) }) } }
        standIns.report()
        runtime.destroyAll()
        graph?.stop()
    }

    /** The broadcast option while no request has waited for it yet. */
    private var pendingBroadcast: String? = null

    /**
     * Runs [request] on its own thread, as on the runtime's binder thread, while this (main) thread
     * delivers what the provider posts and broadcasts; a request still waiting after 500 ms gets the
     * broadcast option, once.
     */
    private fun await(runtime: PlatformRuntime, service: IHzPlatformServiceProvider, token: String, request: Request): Response {
        val pending = FutureTask { service.makeRequest(token, request) }.also { Thread(it).start() }
        val broadcastAt = System.currentTimeMillis() + 500
        while (!pending.isDone) {
            shadowOf(Looper.getMainLooper()).idle()
            printStartedActivities()
            if (pendingBroadcast != null && System.currentTimeMillis() >= broadcastAt) {
                sendBroadcast(runtime, pendingBroadcast!!)
                pendingBroadcast = null
            }
            Thread.sleep(10)
        }
        return pending.get()
    }

    private fun printStartedActivities() {
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .forEach { println("started activity: $it uri=${it.getStringExtra("uri")}") }
    }

    /**
     * Further requests in the same process, for providers that keep state in memory between
     * requests: -Dthen='[["name",{data}],["sleep",ms],...]'. A sleep advances the app's clocks and
     * waits as long in real time.
     */
    private fun runSteps(runtime: PlatformRuntime, service: IHzPlatformServiceProvider, token: String, steps: String) {
        Json.parseToJsonElement(steps).jsonArray.forEachIndexed { index, step ->
            val name = step.jsonArray[0].jsonPrimitive.content
            val arg = step.jsonArray.getOrNull(1)
            if (name == "sleep") {
                val ms = arg!!.jsonPrimitive.long
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
                Thread.sleep(ms)
                println("slept: $ms ms")
            } else {
                val request = PlatformRuntime.request(index + 2L, name, 0, arg?.toString() ?: "{}")
                println("response ($name): " + PlatformRuntime.describe(await(runtime, service, token, request)))
            }
        }
    }



    private fun sendLaunch(runtime: PlatformRuntime, packageName: String, launch: String) {
        if (launch.startsWith("room:")) runtime.sendLaunch(packageName, roomId = launch.removePrefix("room:"))
        else runtime.sendLaunch(packageName, intentCmd = launch)
        println("broadcast: launch of $packageName $launch")
    }

    private fun printNotifications() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        for (n in shadowOf(manager).allNotifications) {
            println("notification: title=${n.extras.getString(Notification.EXTRA_TITLE)} text=${n.extras.getCharSequence(Notification.EXTRA_TEXT)}" +
                " channel=${n.channelId} actions=${n.actions?.map { it.title }}")
        }
    }

    private fun sendBroadcast(runtime: PlatformRuntime, spec: String) {
        val json = Json.parseToJsonElement(spec).jsonObject
        val intent = Intent(json["action"]!!.jsonPrimitive.content)
        (json["extras"] as JsonObject?)?.forEach { (key, value) ->
            val primitive = value as? JsonPrimitive
            when {
                primitive == null -> intent.putExtra(key, value.toString())
                primitive.isString -> intent.putExtra(key, primitive.content)
                primitive.booleanOrNull != null -> intent.putExtra(key, primitive.booleanOrNull!!)
                primitive.longOrNull != null -> intent.putExtra(key, primitive.longOrNull!!)
                else -> intent.putExtra(key, primitive.content.toDouble())
            }
        }
        val from = json["from"]?.jsonPrimitive?.content ?: "com.lorletix.store"
        runtime.sendBroadcastFrom(from, intent, ReceiverRegistrar.SENDER_PERMISSION)
        println("broadcast: $intent from $from extras=${json["extras"]}")
    }

    private fun providerClass(area: String): String {
        val simple = area.split('_', '-').joinToString("") { it.replaceFirstChar(Char::uppercase) }
        return "horizon.platform.service.${area.replace("_", "").lowercase()}.${simple}ServiceProvider"
    }
}
