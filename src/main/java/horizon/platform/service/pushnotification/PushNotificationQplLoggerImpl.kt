/*
 * Implements both logging operations by passing them to the base performSuspendWithLogging with
 * the matching event, the app id and package name annotations, and one shared result callback. The
 * callback ends the event when the status reports success and marks it failed with the status
 * message otherwise.
 */
package horizon.platform.service.pushnotification

import app.broadcast.QplEventJoin
import com.facebook.inject.BindAs
import com.facebook.inject.ScopedOn
import com.facebook.ultralight.Inject
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status

@ScopedOn
@BindAs(PushNotificationQplLogger::class)
class PushNotificationQplLoggerImpl @Inject constructor() : PushNotificationQplLogger() {

  override suspend fun performRegistrationWithLogging(
      appId: String,
      packageName: String?,
      block: suspend QplEventJoin<PushNotificationQplEvents>.() -> Response,
  ): Response =
      performSuspendWithLogging(
          PushNotificationQplEvents.PUSH_NOTIFICATION_REGISTER,
          null,
          false,
          mapOf(
              AnnotationKeys.APP_ID to appId,
              AnnotationKeys.PACKAGE_NAME to packageName.orEmpty(),
          ),
          responseResultLogger,
          block,
      )

  override suspend fun performUnregistrationWithLogging(
      appId: String,
      packageName: String?,
      block: suspend QplEventJoin<PushNotificationQplEvents>.() -> Response,
  ): Response =
      performSuspendWithLogging(
          PushNotificationQplEvents.PUSH_NOTIFICATION_UNREGISTER,
          null,
          false,
          mapOf(
              AnnotationKeys.APP_ID to appId,
              AnnotationKeys.PACKAGE_NAME to packageName.orEmpty(),
          ),
          responseResultLogger,
          block,
      )

  /**
   * This property is initialised during construction, so it is set before either perform method
   * can pass it along. For example, a successful status calls markEndEvent(event, null), and a
   * failed status with message "x" calls markFailEvent(event, "x", null).
   */
  val responseResultLogger: (Response, PushNotificationQplEvents) -> Unit = { response, event ->
    val status: Status = response.status
    if (status.isSuccess) markEndEvent(event, null)
    else markFailEvent(event, status.message, null)
  }
}
