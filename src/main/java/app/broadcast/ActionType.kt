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

    /** States of a service API manager: not yet reported, and reported unavailable. */
    @JvmField val IDLE: Int = 0
    @JvmField val UNAVAILABLE: Int = 1
}
