// Part of the start command (PlatformRuntimeRunner): installs the device-side stand-ins that
// providers bind or query (presence service, OVRService, the social platform's panels, the parties
// provider), runs each request off the main thread while the main looper keeps running (service
// connections and result receivers are delivered there), and sends a result broadcast while a
// request or session waits.
// Properties: config (key=value,... pushed before binding), then (a second request, name|data),
// broadcast (action,key=value,... sent while the request waits or after the session opens;
// platform_request_id defaults to the request id), mic (the parties provider's microphone state).
package horizon.platform.stubs

import android.app.Application
import android.content.Intent
import android.os.Looper
import horizon.platform.service.aidl.IHzPlatformServiceProvider
import horizon.platform.service.aidl.Request
import horizon.platform.service.aidl.Response
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.robolectric.Shadows.shadowOf

class AreaStandIns(private val app: Application, runtime: PlatformRuntime, graphBaseUrl: String) {
    val presence = PresenceServiceStandIn().also { it.install(app) }
    val ovr = OvrServiceStandIn().also { it.install(app) }
    val parties = PartiesProviderStandIn.install()

    init {
        SocialPlatformStandIn.install(app)
        System.getProperty("mic")?.let { parties.setMicrophoneAvailable(it.toBoolean()) }
        System.getProperty("config")?.split(',')?.filter { it.contains('=') }?.map { it.substringBefore('=') to it.substringAfter('=') }
            ?.let { runtime.pushConfig(PlatformRuntime.GRAPH_BASE_URL_KEY to graphBaseUrl, *it.toTypedArray()) }
    }

    /** Lets the main looper run for about [ms]. */
    fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    /** Sends the broadcast option's intent after [delayMs], if given. */
    fun broadcastAfter(delayMs: Long, requestId: Long) {
        val spec = System.getProperty("broadcast") ?: return
        idle(delayMs)
        val parts = spec.split(',')
        val intent = Intent(parts[0]).putExtra("platform_request_id", requestId)
        for (extra in parts.drop(1).filter { it.contains('=') }) {
            val key = extra.substringBefore('=')
            val value = extra.substringAfter('=')
            when {
                value == "true" || value == "false" -> intent.putExtra(key, value.toBoolean())
                key == "platform_request_id" -> intent.putExtra(key, value.toLong())
                else -> intent.putExtra(key, value)
            }
        }
        app.sendBroadcast(intent)
        idle(100)
        println("broadcast: $spec")
    }

    /** Runs the request (and the then option's request) off the main thread and prints the answers. */
    fun respond(service: IHzPlatformServiceProvider, token: String, request: Request) {
        val worker = Executors.newSingleThreadExecutor()
        try {
            println("response: " + PlatformRuntime.describe(waitFor(worker, service, token, request)))
            val then = System.getProperty("then") ?: return
            val next = PlatformRuntime.request(request.id + 1, then.substringBefore('|'), request.version,
                if (then.contains('|')) then.substringAfter('|') else "{}")
            println("then ${next.name}: " + PlatformRuntime.describe(waitFor(worker, service, token, next)))
        } finally {
            worker.shutdownNow()
        }
    }

    /** Sends the broadcast option once, to the first request still waiting after 300 ms. */
    private var broadcastSent = false

    private fun waitFor(worker: ExecutorService, service: IHzPlatformServiceProvider, token: String, request: Request): Response {
        val future = worker.submit<Response> { service.makeRequest(token, request) }
        idle(300)
        if (!future.isDone && !broadcastSent) {
            broadcastSent = true
            broadcastAfter(200, request.id)
        }
        while (!future.isDone) idle(50)
        return future.get()
    }

    fun report() {
        presence.presenceByApp.forEach { (appId, json) -> println("presence service has: app $appId $json") }
        ovr.presenceByApp.forEach { (appId, json) -> println("OVRService has: app $appId $json") }
    }
}
