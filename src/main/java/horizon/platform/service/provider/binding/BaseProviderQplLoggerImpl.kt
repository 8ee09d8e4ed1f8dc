/*
 * Wraps three kinds of provider call in the inherited performWithLogging or
 * performSuspendWithLogging helpers: a blocking AIDL call, a suspending call that returns a
 * Response, and a suspending call that returns a Status. Each call hands the caller's handler to
 * the helper as block, along with an onSuccess callback that reads the result. The three callbacks
 * use different success tests: status code 0, response.status.isSuccess, or Status.isSuccess. Only
 * the Response path passes joinId as extras and request fields as annotations; the other two pass
 * null for both.
 */
package horizon.platform.service.provider.binding

import app.broadcast.QplEventJoin
import androidx.annotation.VisibleForTesting
import com.facebook.inject.BindAs
import com.facebook.inject.ScopedOn
import com.facebook.ultralight.Inject

/** Runs provider calls inside QPL events and marks each event as ended or failed by the call's result. */
@BindAs(BaseProviderQplLogger::class)
@ScopedOn(AppScope::class)
@VisibleForTesting
internal class BaseProviderQplLoggerImpl @Inject constructor() :
    BaseProviderQplLogger() {
  /**
   * Only status code 0 counts as success; any other code, such as 5, fails the event with
   * response.status.message.
   */
  override fun logAndExecuteWithAidlResponse(
      event: BaseProviderQplEvents,
      request: horizon.platform.service.aidl.Request,
      joinId: String,
      callHandler:
          (
              QplEventJoin<BaseProviderQplEvents>,
          ) -> horizon.platform.service.aidl.Response,
  ) =
      performWithLogging<horizon.platform.service.aidl.Response>(
          qplEvent = event,
          extras = null,
          isPrimarySession = false,
          annotations = null,
          onSuccess = ({ response, qplEvent ->
            if (response.status.code == 0) markEndEvent(qplEvent, null)
            else markFailEvent(qplEvent, response.status.message, null)
          }),
          block = { callHandler(it) },
      )

  /**
   * When the response is not a success, the event fails with response.data as its message, not a
   * status message.
   */
  override suspend fun logAndExecuteWithProviderResponse(
      event: BaseProviderQplEvents,
      request: Request,
      joinId: String,
      callHandler: suspend (QplEventJoin<BaseProviderQplEvents>) -> Response,
  ) =
      performSuspendWithLogging(
          qplEvent = event,
          extras = joinId,
          isPrimarySession = false,
          annotations =
              buildMap {
                // Numbers are stored as strings, so id 42 and version 3 become "request_uid"="42"
                // and "request_version"="3".
                val requestId: Long = request.id
                val requestDomain: String? = request.domain
                val requestName: String? = request.name
                val requestVersion: Int = request.version
                put("request_uid", requestId.toString())
                if (requestDomain != null) {
                  put("request_domain", requestDomain)
                }
                if (requestName != null) {
                  put("request_name", requestName)
                }
                put("request_version", requestVersion.toString())
              },
          onSuccess = ({ response, qplEventJoin ->
            if (response.status.isSuccess) {
              markEndEvent(qplEventJoin, null)
            } else {
              markFailEvent(qplEventJoin, response.data, null)
            }
          }),
          block = { callHandler(it) },
      )

  /**
   * The handler's Status is both the value that is judged and the value returned, and a failure
   * records status.message.
   */
  override suspend fun logAndExecuteWithProviderStatus(
      event: BaseProviderQplEvents,
      callHandler: suspend (QplEventJoin<BaseProviderQplEvents>) -> Status,
  ): Status =
      performSuspendWithLogging<Status>(
          qplEvent = event,
          extras = null,
          isPrimarySession = false,
          annotations = null,
          onSuccess = ({ status, qplEvent ->
            if (status.isSuccess) markEndEvent(qplEvent, null)
            else markFailEvent(qplEvent, status.message, null)
          }),
          block = { callHandler(it) },
      )
}
