/*
 * Answers rate-and-review requests from client apps over the platform service binding.
 * handleRequest routes by request name. The eligibility query goes straight to the API client and
 * is reshaped by mapCanLaunchRateAndReviewResponse, while the launch request is handed to the
 * RatingLauncher, which runs its own eligibility check and builds the intent. The launcher, API
 * client and logger are fetched lazily from GraphClientFactory; doCreate starts the launcher and
 * doDestroy stops it. Sessions are not offered: starting one returns a not-supported error, and
 * stopping one returns success.
 */
package horizon.platform.service.rateandreview

import android.annotation.SuppressLint
import android.os.RemoteException
import app.broadcast.BooleanHolderFactory
import app.broadcast.FlagHolder
import app.broadcast.GraphApiClient
import app.broadcast.GraphApiRequester
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.GraphResponseError
import app.broadcast.ProviderErrors
import app.broadcast.ProviderResult
import app.broadcast.RequestContext
import app.broadcast.SecureLifecycleService
import com.facebook.ultralight.Inject
import horizon.platform.service.provider.binding.BasePlatformServiceProvider
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status

@SuppressLint("NewApi", "LongLogTag")
class RateAndReviewServiceProvider @Inject constructor() : BasePlatformServiceProvider() {
  private val graphApiClient by lazy {
    GraphClientFactory.get(GraphClientConfig.GRAPH_API_CLIENT) as GraphApiClient
  }

  /**
   * First touched in doCreate after SecureLifecycleService.initApplication has run, so the factory
   * lookup happens then rather than at construction.
   */
  private val ratingLauncher by lazy {
    GraphClientFactory.get(GraphClientConfig.RATING_LAUNCHER) as RatingLauncher
  }

  private val qplLogger by lazy {
    GraphClientFactory.get(GraphClientConfig.RATE_AND_REVIEW_QPL_LOGGER) as RateAndReviewQplLogger
  }

  /**
   * Unlike the lazy fields, this holder is made at construction, and the flag is read through it
   * again on every isProviderEnabled access.
   */
  private val isProviderEnabledHolder: FlagHolder =
      BooleanHolderFactory.create(GraphClientConfig.RATE_AND_REVIEW_PROVIDER_ENABLED)

  override fun doCreate() {
    super.doCreate()
    // This must run before the next line, which triggers the lazy launcher lookup.
    SecureLifecycleService.initApplication(this)
    ratingLauncher.onCreate()
  }

  override fun doDestroy() {
    super.doDestroy()
    ratingLauncher.onDestroy()
  }

  override suspend fun handleAppTeardown(packageName: String): Status {
    // The launcher passed here has an empty handleAppTeardown in both RatingLauncher and
    // RatingLauncherImpl.
    return SecureLifecycleService.teardownApp(ratingLauncher, packageName)
  }

  override suspend fun handleRequest(context: RequestContext, request: Request): Response =
      when (request.name) {
        // For example, "can_launch_rate_and_review" yields the reshaped flag JSON,
        // "rate_and_review_launcher" starts the flow, and any other name gets a not-supported
        // error.
        CAN_LAUNCH_RATE_AND_REVIEW -> canLaunchRateAndReview(context, request)
        RATE_AND_REVIEW_LAUNCHER -> rateAndReviewLauncher(context, request)
        else -> SecureLifecycleService.createNotSupportedErrorForRequest(request)
      }

  @Throws(RemoteException::class)
  override suspend fun handleStartSession(
      context: RequestContext,
      request: Request,
      callback: ISessionCallback,
  ): Response {
    // Every session start is refused with the same not-supported error.
    return SecureLifecycleService.createNotSupportedError()
  }

  @Throws(RemoteException::class)
  override suspend fun handleStopSession(pid: Long, sessionId: Long): Status {
    return Status.Success()
  }

  override val isProviderEnabled: Boolean
    get() = SecureLifecycleService.getBooleanValue(isProviderEnabledHolder)

  /**
   * Queries the application component for can_viewer_rate_and_review using the caller's auth
   * token. Any exception, including JSON failures in the mapper, becomes an internal error.
   */
  private fun canLaunchRateAndReview(context: RequestContext, request: Request): Response {
    return try {
      val params = mutableMapOf("fields" to "can_viewer_rate_and_review")
      val response =
          this.makeHttpRequest(
              "canLaunchRateAndReview", context.userAuthToken, listOf("application"), params)
      mapCanLaunchRateAndReviewResponse(response)
    } catch (e: Exception) {
      ProviderErrors.createInternalError(e)
    }
  }

  private fun isError(result: ProviderResult): Boolean {
    return (result is GraphResponseError)
  }

  private fun makeHttpGetRequest(name: String, path: String, authToken: String): Response {
    return ProviderResult.toResponse(graphApiClient.get(authToken, path))
  }

  private fun makeHttpRequest(
      name: String,
      authToken: String,
      components: List<String>,
      params: Map<String, String>
  ): Response {
    // buildParams combines components and params, here listOf("application") and
    // fields=can_viewer_rate_and_review, into the request that execute sends with the token.
    return ProviderResult.toResponse(
        GraphApiRequester.execute(graphApiClient, authToken, GraphApiRequester.buildParams(components, params)))
  }

  private suspend fun rateAndReviewLauncher(context: RequestContext, request: Request): Response {
    // The launcher checks eligibility again itself, so a caller that skips the can-launch query is
    // still gated.
    return ratingLauncher.rateAndReviewLauncher(context, request)
  }

  companion object {
    const val TAG: String = "RateAndReviewServiceProvider"
    const val RATE_AND_REVIEW_LAUNCHER: String = "rate_and_review_launcher"
    const val CAN_LAUNCH_RATE_AND_REVIEW: String = "can_launch_rate_and_review"
  }
}
