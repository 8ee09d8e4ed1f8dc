package com.horizon.notification

/** Model of the CreateHeadsetNotificationTarget mutation's result. */
open class CreateHeadsetNotificationTargetResponse
