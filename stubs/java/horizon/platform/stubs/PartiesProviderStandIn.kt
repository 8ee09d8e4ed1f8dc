// Stand-in for the social platform's parties content provider
// (content://com.lorletix.socialplatform.partiesapi): get_mic_availability answers one row whose
// microphone_availability_state_json carries the microphone state the run sets; setting it
// notifies observers of the URI.
package horizon.platform.stubs

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import org.robolectric.Robolectric

/**
 * install() builds this provider under AUTHORITY through Robolectric, which gives it the context
 * setMicrophoneAvailable() needs for its change notice; observers then query get_mic_availability
 * again to read the new flag, while other paths give null and writes change nothing.
 */
class PartiesProviderStandIn : ContentProvider() {
    @Volatile var microphoneAvailable = true
        private set

    fun setMicrophoneAvailable(available: Boolean) {
        microphoneAvailable = available
        context!!.contentResolver.notifyChange(MIC_URI, null)
    }

    override fun onCreate(): Boolean = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? {
        if (uri.path != "/get_mic_availability") return null
        return MatrixCursor(arrayOf("microphone_availability_state_json")).apply {
            addRow(arrayOf("{\"microphone_available\":$microphoneAvailable}"))
        }
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int = 0

    companion object {
        const val AUTHORITY = "com.lorletix.socialplatform.partiesapi"
        val MIC_URI: Uri = Uri.parse("content://$AUTHORITY/get_mic_availability")

        fun install(): PartiesProviderStandIn =
            Robolectric.buildContentProvider(PartiesProviderStandIn::class.java)
                .create(ProviderInfo().apply { authority = AUTHORITY })
                .get()
    }
}
