/*
 * Holds at most one result receiver; each send delivers the response under RESPONSE_KEY with
 * result code 0 and then forgets the receiver, so a second send before a new set does nothing.
 */
package horizon.platform.service.abusereport

import android.os.Bundle
import android.os.ResultReceiver

class ReportRepositoryImpl : ReportRepository {
    var resultReceiver: ResultReceiver? = null

    override fun setReportResultHandledReceiver(receiver: ResultReceiver) {
        resultReceiver = receiver
    }

    override fun sendReportResultHandledResponse(packageName: String, responseString: String) {
        if (resultReceiver != null) {
            val bundle = Bundle()
            bundle.putString(RESPONSE_KEY, responseString)
            resultReceiver?.send(/* resultCode= */ 0, bundle)
            resultReceiver = null
        }
    }

    companion object {
        const val RESPONSE_KEY = "response"
    }
}
