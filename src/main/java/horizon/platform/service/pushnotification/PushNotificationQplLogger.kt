/*
 * Declares the logging contract that wraps push notification register and unregister work in QPL
 * events, and holds the annotation key names used to tag those events. An implementation runs the
 * supplied block with a QplEventJoin receiver and returns the block's Response as the operation
 * result.
 */
package horizon.platform.service.pushnotification

import app.broadcast.BaseQplLogger
import app.broadcast.QplEventJoin
import horizon.platform.service.provider.binding.Response

/**
 * QPL logger for PushNotification register/unregister operations.
 */
abstract class PushNotificationQplLogger : BaseQplLogger<PushNotificationQplEvents>() {

  abstract suspend fun performRegistrationWithLogging(
      appId: String,
      packageName: String?,
      block: suspend QplEventJoin<PushNotificationQplEvents>.() -> Response,
  ): Response

  abstract suspend fun performUnregistrationWithLogging(
      appId: String,
      packageName: String?,
      block: suspend QplEventJoin<PushNotificationQplEvents>.() -> Response,
  ): Response

  override val logTag: String = "PushNotificationQplLogger"

  object AnnotationKeys {
    const val PACKAGE_NAME = "package_name"
    const val APP_ID = "app_id"
    const val ERROR_TYPE = "error_type"
    const val NOTIFICATION_TARGET_ID = "notification_target_id"
  }
}
