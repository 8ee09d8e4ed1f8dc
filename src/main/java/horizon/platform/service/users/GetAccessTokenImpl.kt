package horizon.platform.service.users

import android.content.Context
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * Service implementation of [GetAccessToken] - returns the user access token of the request context
 * to the caller.
 */
class GetAccessTokenImpl(val context: Context) : GetAccessToken {

  override fun onCreate() {}

  override fun onDestroy() {}

  override suspend fun getAccessToken(ctx: RequestContext, req: Request): Response {

    val userAccessToken = ctx.userAuthToken
    // Null and empty tokens are both reported as unavailable, so a success response never carries
    // an empty token.
    if (userAccessToken.isNullOrEmpty()) {
      return Response.Error(
          UsersStatusCode.USER_ACCESS_TOKEN_NOT_AVAILABLE.code,
          "User access token is not available.",
          emptyMap())
    }
    // The token is smart-cast to non-null here.
    return Response.Success(userAccessToken)
  }
}
