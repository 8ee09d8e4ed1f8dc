package horizon.platform.service.abusereport.common

/**
 * General fallback code, numbered 2006 so it stays clear of the specific codes 2001 to 2005 below.
 */
object ErrorCode {
    const val INTERNAL_ERROR_CODE = 2006

    // Missing required Content ID
    const val MISSING_CONTENT_ID_ERORR_CODE = 2001

    // Missing required Object Type
    const val MISSING_OBJECT_TYPE_ERROR_CODE = 2002

    // Invalid Object type
    const val INVALID_OBJECT_TYPE_ERROR_CODE = 2003

    // Null AbuseReportOptions
    const val NULL_ABUSE_REPORT_OPTIONS_ERROR_CODE = 2004

    // Failed to launch custom ACTION_DEEP_LINK Intent
    const val LAUNCH_DEEPLINK_INTENT_EEROR = 2005
}
