/*
 * Opens the multiplayer error dialog for a caller. It decodes the error key from the request,
 * encodes that key with the default JSON codec and strips the quotes, then puts it into the
 * error_key parameter of a relative /multiplayer_error/ URI. The URI goes to GroupPresenceUtils'
 * social back-panel launch. That launch registers a callback under the request id and suspends
 * until the callback delivers the Response. onCreate registers the GroupPresenceUtils receiver.
 */
package horizon.platform.service.grouppresence

import app.broadcast.CommonUtils
import app.broadcast.JsonCodec
import app.broadcast.JsonCodecFactory
import app.broadcast.LambdaBase
import app.broadcast.RequestContext
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.net.Uri
import horizon.platform.service.grouppresence.transport.v1.MultiplayerErrorErrorKey
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class LaunchMultiplayerErrorDialogImpl(
    val context: Context,
) : LaunchMultiplayerErrorDialog {
    override fun onCreate() {
        GroupPresenceUtils.registerReceiverOnce()
    }

    override fun onDestroy() {}

    override fun handleAppTeardown(appId: String) {}

    /**
     * The single callback is both registered under requestId and passed to the launch, and the
     * coroutine resumes with the Response it delivers.
     */
    private suspend fun launchSocialAndroidBackPanelActivityWithCoroutine(
        dialogUri: Uri.Builder,
        requestId: Long,
        selfComponent: ComponentName,
    ): Response =
        suspendCoroutine { continuation ->
            val sendResponse: (Response) -> Unit = { response ->
                continuation.resume(response)
            }
            GroupPresenceUtils.registerCallback(requestId, sendResponse)
            GroupPresenceUtils.launchSocialAndroidBackPanelActivity(
                dialogUri,
                requestId,
                selfComponent,
                sendResponse
            )
        }

    /**
     * The suppression is needed because TAG is longer than the 23-character log tag limit that
     * lint enforces.
     */
    @SuppressLint("LongLogTag")
    override suspend fun launchMultiplayerErrorDialog(
        requestContext: RequestContext,
        request: Request
    ): Response {
        // A decode failure is not caught here and propagates to the caller.
        val jsonCodec = JsonCodecFactory.create { LambdaBase.configureRequestJson(it) }
        val launchRequest = jsonCodec.decode(
            horizon.platform.service.grouppresence.transport.v1.LaunchMultiplayerErrorDialog.serializer(),
            request.data
        )
        val errorKey = launchRequest.options.errorKey

        // Launch social dialog
        val selfComponent = CommonUtils.getComponentName(context)
        // If the key encodes as a JSON string such as "\"SOME_KEY\"", trim('"') leaves SOME_KEY.
        // trim removes every leading and trailing quote character, not only one pair.
        val urlParamKey = JsonCodec.DEFAULT.encode(
            MultiplayerErrorErrorKey.serializer(),
            errorKey
        )
        val socialDialogUri =
            Uri.Builder()
                .encodedPath("/multiplayer_error/")
                .appendQueryParameter(
                    "error_key",
                    urlParamKey.trim('"')
                )

        // The result is whatever Response the registered callback delivers.
        return launchSocialAndroidBackPanelActivityWithCoroutine(
            socialDialogUri, request.id, selfComponent
        )
    }

    companion object {
        const val TAG = "LaunchMultiplayerErrorDialogImpl"
    }
}
