/*
 * Runs one AIDL request on the calling thread and turns the provider's result into an AIDL
 * response. Each call makes a fresh Job and registers it in serviceJobs under jobKey, so other
 * code can cancel the request. The job is always removed and cancelled when the call ends.
 */
package horizon.platform.service.provider.binding

import android.util.Log
import app.broadcast.QplEventJoin
import app.broadcast.RequestContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import horizon.platform.service.provider.binding.BasePlatformServiceProvider.SessionKey

internal class MakeRequestLambda(
  private val scope: BasePlatformServiceProvider,
  private val request: horizon.platform.service.aidl.Request,
  private val providerRequest: Request,
  private val jobKey: SessionKey,
  private val requestContext: RequestContext,
) : Function1<QplEventJoin<BaseProviderQplEvents>, horizon.platform.service.aidl.Response> {
  override fun invoke(
      qplEventJoin: QplEventJoin<BaseProviderQplEvents>
  ): horizon.platform.service.aidl.Response {
    return try {
      return try {
        // The job is a child of scope.supervisorJob, so cancelling that parent also cancels this
        // request.
        val job = Job(scope.supervisorJob)
        val coroutineScope = Dispatchers.IO + job
        val providerResponse =
            runBlocking(coroutineScope) {
              // runBlocking takes job as its parent, so cancelling this registered entry stops the
              // handler. The resulting CancellationException is caught below and becomes an error
              // response.
              scope.serviceJobs[jobKey] = job
              scope.handleRequestWithLogging(requestContext, providerRequest)
            }
        providerResponse.toAidlResponse(request.id)
      } catch (e: Exception) {
        Log.e(
            scope.TAG,
            "Failed to process request: $providerRequest",
            e,
        )
        scope.createAidlResponseWithError(request.id, e)
      }
    } finally {
      // Always remove and cancel the job registered for this request
      scope.serviceJobs.remove(jobKey)?.cancel(null)
    }
  }
}
