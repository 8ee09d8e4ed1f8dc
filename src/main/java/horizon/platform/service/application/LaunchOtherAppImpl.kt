/*
 * Handles a launch-other-app request by decoding the request data into a transport payload and
 * passing its app ID and deeplink options to a newly built LaunchOtherAppResult. It then maps the
 * returned LaunchResult onto a Response. Malformed request data yields a MISSING_LAUNCH_PARAMETERS
 * error. An Error result keeps its own code and message, and any exception thrown while computing
 * the result becomes a FAIL_TO_LAUNCH error. onCreate and onDestroy do nothing, so no state
 * outlives a single call.
 */
package horizon.platform.service.application

import android.content.Context
import android.util.Log
import app.broadcast.DeviceConfigFactory
import app.broadcast.FormatHelper
import app.broadcast.InvalidLaunchJsonException
import app.broadcast.JsonCodecFactory
import app.broadcast.LambdaBase
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * launchResultFactory runs on every request. The default builds a device config client and throws
 * if DeviceConfigFactory.create returns null.
 */
class LaunchOtherAppImpl(
    @JvmField val context: Context,
    @JvmField val launchResultFactory: (Context) -> LaunchOtherAppResult =
        { ctx -> LaunchOtherAppResult(ctx, DeviceConfigFactory.create(ctx)!!) }
) : LaunchOtherApp {

    override suspend fun launchOtherApp(ctx: RequestContext, request: Request): Response {
        val payload =
            try {
                JsonCodecFactory.create { mapper -> LambdaBase.configureRequestJson(mapper) }
                    .decode(
                        horizon.platform.service.application.transport.v1.LaunchOtherApp.serializer(),
                        request.data
                    )
            } catch (e: InvalidLaunchJsonException) {
                FormatHelper.logError("Error deserializing request data: ", e.message, TAG, e)
                return Response.Error(
                    ApplicationStatusCode.MISSING_LAUNCH_PARAMETERS.code,
                    "Invalid request format",
                    emptyMap()
                )
            }

        val appID: String = payload.appId
        val deeplinkOptions = payload.deeplinkOptions

        // Built outside the try below, so an exception from the factory leaves this method instead
        // of becoming a FAIL_TO_LAUNCH response.
        val result: LaunchOtherAppResult = launchResultFactory(context)
        try {
            return when (val launchResult = result.getResult(appID, deeplinkOptions)) {
                is LaunchResult.Success -> {
                    // The success message is wrapped in the backwards-compatible result type and
                    // serialized as the response body.
                    Response.Success(
                        BackwardsCompatibleLaunchOtherAppResult(launchResult.message).toJson()
                    )
                }
                is LaunchResult.Error -> {
                    Log.w(TAG, "Service error: " + launchResult.message)
                    Response.Error(launchResult.code, launchResult.message)
                }
            }
        } catch (e: Exception) {
            FormatHelper.logError("Unexpected error in launchOtherApp: ", e.message, TAG, e)
            return FormatHelper.errorResponse(
                "Failed to launch the app: ",
                e,
                ApplicationStatusCode.FAIL_TO_LAUNCH.code
            )
        }
    }

    override fun onCreate() {}

    override fun onDestroy() {}

    companion object {
        const val TAG = "LaunchOtherAppImpl"
    }
}
