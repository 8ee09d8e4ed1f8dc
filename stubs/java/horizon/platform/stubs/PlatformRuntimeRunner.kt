// The start command's entry point: plays the platform runtime for one call, under Robolectric.
// It points the app's Graph API setting at -Dgraph=<base URL> (a running GraphApiServer), or
// starts its own GraphApiServer on a free port for this call.
// Properties: provider (class name, or the area as in horizon.platform.service.<area>), request,
// version, data, session=true to open a session, package (the app the token names), launch (an
// intent_cmd JSON broadcast as a launch of that package; "room:<id>" sends a room id instead).
package horizon.platform.stubs

import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
        val graphUrl = System.getProperty("graph")
        val graph = if (graphUrl == null) GraphApiServer.start(0) else null
        runtime.pushConfig(PlatformRuntime.GRAPH_BASE_URL_KEY to (graphUrl ?: graph!!.baseUrl()))
        AppManagerService().apply { putPackage(packageName, PlatformRuntime.DEFAULT_APP_ID) }.install(RuntimeEnvironment.getApplication())
        val standIns = AreaStandIns(RuntimeEnvironment.getApplication(), runtime, graphUrl ?: graph!!.baseUrl())
        runtime.callAs()
        val service = runtime.bind(className)
        if (System.getProperty("session").toBoolean()) {
            val client = PlatformRuntime.SessionClient()
            println("session: " + PlatformRuntime.describe(service.makeSession(token, request, client)))
            if (launch != null) {
                Thread.sleep(500)
                sendLaunch(runtime, packageName, launch)
            }
            standIns.broadcastAfter(0, request.id)
            while (true) {
                val message = client.next(if (launch != null) 3 else 1) ?: break
                println("message: " + PlatformRuntime.describe(message))
            }
            println("teardown: code=" + service.tearDownAppSession(token).code)
        } else {
            launch?.let { sendLaunch(runtime, packageName, it) }
            standIns.respond(service, token, request)
        }
        standIns.report()
        runtime.destroyAll()
        graph?.stop()
    }

    private fun sendLaunch(runtime: PlatformRuntime, packageName: String, launch: String) {
        if (launch.startsWith("room:")) runtime.sendLaunch(packageName, roomId = launch.removePrefix("room:"))
        else runtime.sendLaunch(packageName, intentCmd = launch)
        println("broadcast: launch of $packageName $launch")
    }

    private fun providerClass(area: String): String {
        val simple = area.split('_', '-').joinToString("") { it.replaceFirstChar(Char::uppercase) }
        return "horizon.platform.service.${area.replace("_", "").lowercase()}.${simple}ServiceProvider"
    }
}
