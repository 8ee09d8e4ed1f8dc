/*
 * Answers launch detail requests from a shared launch repository that keeps one entry per package,
 * keyed by the calling package's name.
 */
package horizon.platform.service.applicationlifecycle

import android.content.Context
import app.broadcast.CommonUtils
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.JsonCodec
import app.broadcast.JsonCodecFactory
import app.broadcast.LaunchDispatcher
import app.broadcast.LaunchParamSource
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

class GetLaunchDetailsImpl(val context: Context) : GetLaunchDetails {

  private val launchRepository: LaunchDispatcher by lazy {
    GraphClientFactory.get(GraphClientConfig.LAUNCH_REPOSITORY) as LaunchDispatcher
  }

  val jsonParser: JsonCodec = JsonCodecFactory.create {}

  override fun onCreate() {}

  override suspend fun getLaunchDetails(
      requestContext: RequestContext,
      request: Request
  ): Response? {
    // A package that has no entry falls back to LaunchDispatcher.DEFAULT, so a caller unknown to
    // the repository still gets a decoded response rather than a null lookup.
    return CommonUtils.decodeValue(
        launchRepository.launchesByPackage[requestContext.packageName] ?: LaunchDispatcher.DEFAULT,
        LaunchParamSource.DEFAULT,
        JsonCodec.DEFAULT,
    )
  }

  override fun onDestroy() {}
}
