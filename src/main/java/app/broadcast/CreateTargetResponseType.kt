package app.broadcast

import com.horizon.notification.CreateHeadsetNotificationTargetResponse

/** The response type register asks the executor for. */
class CreateTargetResponseType : CreateHeadsetNotificationTargetResponse()
