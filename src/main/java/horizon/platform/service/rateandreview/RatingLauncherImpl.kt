/*
 * Starts the rate-and-review screen for the calling app. rateAndReviewLauncher first asks the API
 * client whether the viewer may rate and refuses with a feature-not-enabled error otherwise. It
 * then builds an intent carrying a store URI with the app id, request id and caller component, and
 * fires it from a background coroutine. Any failure of the eligibility query counts as not
 * allowed. onCreate, onDestroy and handleAppTeardown do nothing, so the instance holds only the
 * Context and the lazily fetched client.
 */
package horizon.platform.service.rateandreview

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.annotation.VisibleForTesting
import app.broadcast.CommonUtils
import app.broadcast.GraphApiClient
import app.broadcast.GraphApiRequester
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.GraphResponseError
import app.broadcast.ProviderErrorCode
import app.broadcast.ProviderResult
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class RatingLauncherImpl(val context: Context) : RatingLauncher {
  private val graphApiClient by lazy {
    GraphClientFactory.get(GraphClientConfig.GRAPH_API_CLIENT) as GraphApiClient
  }

  /**
   * Never throws. A missing body is read as {}, an absent field as false, and any exception as
   * false, so {} gives false and {"can_viewer_rate_and_review":true} gives true.
   */
  private fun canLaunchRateAndReview(context: RequestContext, request: Request): Boolean {
    return try {
      val params = mutableMapOf("fields" to "can_viewer_rate_and_review")
      val response = makeHttpRequest(context.userAuthToken, listOf("application"), params)
      val json = Json.parseToJsonElement(response.data ?: "{}").jsonObject
      val canViewerRateAndReview: Boolean =
          json["can_viewer_rate_and_review"]?.jsonPrimitive?.boolean ?: false

      canViewerRateAndReview
    } catch (e: Exception) {
      return false
    }
  }

  private fun isError(result: ProviderResult): Boolean {
    return (result is GraphResponseError)
  }

  @VisibleForTesting
  internal fun getRateAndReviewIntent(
      appId: String,
      requestId: Long,
      componentName: String
  ): Intent {
    // The builder sets no scheme or authority, so the string starts with the path. For example,
    // appId "42", requestId 7 and component "p/.Main" give
    // /store/rate_and_review/42?platform_request_id=7&component_name_flatten= followed by the name
    // percent-encoded by appendQueryParameter.
    val rateAndReviewUri =
        Uri.Builder()
            .path(
                StringBuilder().append("/store/rate_and_review/").append(appId).toString(),
            )
            .appendQueryParameter("platform_request_id", requestId.toString())
            .appendQueryParameter("component_name_flatten", componentName)
            .build()
            .toString()

    val intent =
        Intent().apply {
          component = ComponentName("com.lorletix.store", "com.lorletix.store.IAPActivity")
          putExtra("uri", rateAndReviewUri)
          // startActivity is called on a plain Context, and Android requires such starts to open a
          // new task unless the Context is an Activity.
          addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    return intent
  }

  override fun handleAppTeardown(packageName: String) {}

  @VisibleForTesting
  internal fun makeHttpRequest(
      accessToken: String,
      components: List<String>,
      params: Map<String, String>
  ): Response {
    return ProviderResult.toResponse(
        GraphApiRequester.execute(graphApiClient, accessToken, GraphApiRequester.buildParams(components, params)))
  }

  override fun onCreate() {}

  override fun onDestroy() {}

  override suspend fun rateAndReviewLauncher(context: RequestContext, request: Request): Response {
    val appId = context.appId

    // Eligibility is checked before any intent is built, so a refused user gets the error without
    // anything being started.
    if (!canLaunchRateAndReview(context, request)) {
      return Response.commonProviderError(
          ProviderErrorCode.ProviderFeatureNotEnabled,
          "Not allowed to launch rate and review flow for this user",
      )
    }

    return try {
      // flattenToString gives the package/class form that is sent as the component_name_flatten
      // query parameter.
      val componentName = CommonUtils.componentNameFor(this.context).flattenToString()
      val intent = getRateAndReviewIntent(appId, request.id, componentName)
      // The launch runs without being awaited, so success is returned before startActivity runs,
      // and its failures are logged there, not reported in this response.
      CoroutineScope(Dispatchers.IO).launch {
        try {
          this@RatingLauncherImpl.context.startActivity(intent)
        } catch (e: Exception) {
          Log.e(TAG, "Failed to start rate and review activity", e)
        }
      }
      // A successful launch request carries no data.
      Response.Success(null)
    } catch (e: Exception) {
      Log.e(TAG, "Failed to launch rate and review flow", e)
      Response.commonProviderError(
          ProviderErrorCode.ProviderUnknownError,
          e.message ?: "Unknown error",
      )
    }
  }

  companion object {
    const val TAG = "RatingLauncherImpl"
  }
}
