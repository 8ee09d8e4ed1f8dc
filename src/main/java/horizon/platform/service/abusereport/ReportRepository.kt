package horizon.platform.service.abusereport

import android.os.ResultReceiver

/**
 * Both abuse-report components look this up under the same component key.
 */
interface ReportRepository {
    /**
     * Stores the result receiver that later gets the report-handled response.
     */
    fun setReportResultHandledReceiver(receiver: ResultReceiver)

    /**
     * Sends the response string to the stored result receiver, if any, and then clears it.
     */
    fun sendReportResultHandledResponse(packageName: String, responseString: String)
}
