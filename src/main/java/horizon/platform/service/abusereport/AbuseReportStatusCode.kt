/*
 * Maps abuse report failures to integer codes used in Response.Error. Five codes reference
 * ErrorCode constants, so editing those constants changes these codes too.
 */
package horizon.platform.service.abusereport

import horizon.platform.service.abusereport.common.ErrorCode

/**
 * Status codes of the abuse report provider: 2001-2005 as common/ErrorCode.kt gives them;
 * INVALID_RESULT_RECEIVER, which has no value in the tree, follows ErrorCode's 2006 at 2007.
 */
enum class AbuseReportStatusCode(val code: Int) {
    MISSING_CONTENT_ID(ErrorCode.MISSING_CONTENT_ID_ERORR_CODE),
    MISSING_OBJECT_TYPE(ErrorCode.MISSING_OBJECT_TYPE_ERROR_CODE),
    INVALID_OBJECT_TYPE(ErrorCode.INVALID_OBJECT_TYPE_ERROR_CODE),
    NULL_ABUSE_REPORT_OPTIONS(ErrorCode.NULL_ABUSE_REPORT_OPTIONS_ERROR_CODE),
    LAUNCH_DEEPLINK_INTENT_ERROR(ErrorCode.LAUNCH_DEEPLINK_INTENT_EEROR),
    /**
     * This value is written out as a literal instead of coming from ErrorCode.
     */
    INVALID_RESULT_RECEIVER(2007),
}
