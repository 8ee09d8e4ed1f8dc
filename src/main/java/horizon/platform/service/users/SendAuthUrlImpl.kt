/*
 * Validates an auth URL sent by a caller and echoes back the caller's app id. The payload is
 * decoded, and only an https URL passes; anything else returns an INVALID_URL error with an empty
 * extra-data map.
 */
package horizon.platform.service.users

import android.content.Context
import android.webkit.URLUtil
import app.broadcast.JsonCodecFactory
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

const val PACKAGE_OCULUS_SYSTEMUX = "com.lorletix.systemux"

const val CLASS_LOGIN_WITH_TWILIGHT_ACTIVITY =
    "com.lorletix.common.thirdpartylogin.LoginWithTwilightActivity"

class SendAuthUrlImpl(val context: Context) : SendAuthUrl {

  override suspend fun sendAuthUrl(
      requestContext: RequestContext,
      request: Request
  ): Response {
    val jsonCodec = JsonCodecFactory.create {}
    val sendAuthUrlRequest =
        jsonCodec.decode(
            horizon.platform.service.users.transport.v1.SendAuthUrl.serializer(), request.data)
    if (!URLUtil.isHttpsUrl(sendAuthUrlRequest.authUrl)) {
      return Response.Error(
          UsersStatusCode.INVALID_URL.code,
          "Failed to parse URL",
          emptyMap())
    }
    return Response.Success(
        "{\"caller_app_id\": \"${requestContext.appId}\"}")
  }

  override fun onCreate() {
    // do nothing
  }

  override fun onDestroy() {
    // do nothing
  }

  override fun handleAppTeardown(appId: String) {
    // do nothing
  }
}
