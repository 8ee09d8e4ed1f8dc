package app.broadcast

/** Constant values used across the support code. */
object ActionType {
    /** AIDL status codes of a success and of an error response. */
    const val SUCCESS_CODE: Int = 0
    const val ERROR_CODE: Int = 1

    @JvmField val LAZY_INIT: LazyThreadSafetyMode = LazyThreadSafetyMode.SYNCHRONIZED

    /** How a pushed device-config value is treated. */
    const val SKIP: Int = 0
    const val USE_SCHEMA_DEFAULT: Int = 1
    const val USE_VALUE: Int = 2

    /** How a notification action's intent is sent (ActionTarget.type). */
    const val ACTIVITY: Int = 0
    const val BROADCAST: Int = 1
    const val DISMISS: Int = 2

    /** Notification durations (NotificationDuration names them; PRIMARY is the default one) and display decisions. */
    @JvmField val ALL: List<Int> = listOf(0, 1, 2, 3, 4, 5)
    const val PRIMARY: Int = 0
    const val SECONDARY: Int = 1

    /** Status code of an action icon without a drawable. */
    const val iconErrorCode: Int = ERROR_CODE
}
