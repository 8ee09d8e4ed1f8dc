// Stand-in for the device's host apps that the users provider reads from or starts: the Horizon
// app's profile content provider (content://com.lorletix.horizon/profile and .../linked_accounts),
// the identity-management capabilities content provider, and the activities of
// com.lorletix.socialplatform and com.lorletix.integrity. Data is in memory; install() registers
// the providers and activities with Robolectric. Started activities and sent broadcasts are read
// from Robolectric's records.
package horizon.platform.stubs

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

object HostApps {
    const val PROFILE_AUTHORITY = "com.lorletix.horizon"
    const val CAPABILITIES_AUTHORITY = "com.lorletix.identitymanagement.capabilities.contentprovider"

    /** The active user's profile row (id, image_url, username); null: the provider gives no cursor. */
    @Volatile var profile: Array<String?>? = null

    /** The active user's linked accounts: (service_provider, user_id, access_token). */
    val linkedAccounts: MutableList<Array<String?>> = java.util.concurrent.CopyOnWriteArrayList()

    /** Capabilities: (name, description, is_enabled 0/1, reason_code, tags comma-separated). */
    val capabilities: MutableList<Array<Any?>> = java.util.concurrent.CopyOnWriteArrayList()

    /** Starting data; tests change it through the fields above. */
    fun reset() {
        profile = arrayOf("1004", "https://example.invalid/u/1004.png", "grace")
        linkedAccounts.clear()
        linkedAccounts += arrayOf("FACEBOOK", "fb-1004", "fb-token-1004")
        linkedAccounts += arrayOf("GOOGLE", "g-1004", null)
        linkedAccounts += arrayOf("DROPBOX", "db-1004", "db-token-1004")
        capabilities.clear()
        capabilities += arrayOf("voice_chat", "Talk with other players", 1, 0, "APPLICATION")
        capabilities += arrayOf("purchases", "Buy in-app items", 0, 3, "APPLICATION")
        capabilities += arrayOf("device_admin", "Administer the device", 1, 0, "SYSTEM")
    }

    val ACTIVITIES = listOf(
        ComponentName("com.lorletix.socialplatform", "com.lorletix.avacamsettings.AvaCamSettingsActivity"),
        ComponentName("com.lorletix.socialplatform", "com.lorletix.panelapp.profile.ProfileActivity"),
        ComponentName("com.lorletix.integrity", "com.lorletix.integrity.IntegrityActivity"),
    )

    /** Registers the content providers and the activities, with the starting data. */
    fun install(context: Context) {
        reset()
        Robolectric.setupContentProvider(ProfileProvider::class.java, PROFILE_AUTHORITY)
        Robolectric.setupContentProvider(CapabilitiesProvider::class.java, CAPABILITIES_AUTHORITY)
        ACTIVITIES.forEach { shadowOf(context.packageManager).addActivityIfNotPresent(it) }
    }

    abstract class ReadOnlyProvider : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }

    /** content://com.lorletix.horizon/profile and /linked_accounts. */
    class ProfileProvider : ReadOnlyProvider() {
        override fun query(
            uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?
        ): Cursor? =
            when (uri.lastPathSegment) {
                "profile" -> profile?.let { row -> MatrixCursor(arrayOf("id", "image_url", "username")).apply { addRow(row) } }
                "linked_accounts" -> MatrixCursor(arrayOf("service_provider", "user_id", "access_token")).apply {
                    linkedAccounts.forEach { addRow(it) }
                }
                else -> null
            }
    }

    /** .../account/activeuser/application/<appId>/capabilities; selection "tags IN" with the tags. */
    class CapabilitiesProvider : ReadOnlyProvider() {
        override fun query(
            uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?
        ): Cursor? {
            if (uri.lastPathSegment != "capabilities") return null
            val columns = projection?.map { it }?.toTypedArray()
                ?: arrayOf("capability_name", "capability_description", "is_enabled", "reason_code")
            val all = listOf("capability_name", "capability_description", "is_enabled", "reason_code")
            val tags = if (selection?.startsWith("tags IN") == true) selectionArgs?.toSet() else null
            return MatrixCursor(columns).apply {
                capabilities.filter { tags == null || (it[4] as String).split(',').any(tags::contains) }
                    .forEach { row -> addRow(columns.map { row[all.indexOf(it)] }.toTypedArray()) }
            }
        }
    }
}
