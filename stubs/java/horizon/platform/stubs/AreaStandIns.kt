// Part of the start command (PlatformRuntimeRunner): installs the device-side stand-ins that
// providers bind or query (presence service, OVRService, the social platform's panels, the parties
// provider) and reports what the presence services hold after the call.
// Properties: config (key=value,... pushed before binding), mic (the parties provider's microphone state).
package horizon.platform.stubs

import android.app.Application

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

    fun report() {
        presence.presenceByApp.forEach { (appId, json) -> println("presence service has: app $appId $json") }
        ovr.presenceByApp.forEach { (appId, json) -> println("OVRService has: app $appId $json") }
    }
}
