/*
 * getString tries the pushed set, then the bundled one, and getBoolean parses that text. The
 * companion keeps one shared instance whose context comes from ApplicationHolder.
 */
package app.broadcast

import android.content.Context
import com.lorletix.deviceconfigclient.shared.StorageInternalRepresentation

/**
 * Reads feature flags and other config values by key ("schema:name").
 *
 * A value comes from the last pushed config set ([ConfigStorage]) when that set has the key with
 * a real value; otherwise from the settings file shipped with the app ([BundledConfig]). A pushed
 * value of "__USE__SCHEMA__DEFAULT__" (or null) means "use the default", i.e. the shipped value.
 * A key in neither gives null. Values are looked up again on every call.
 */
class DeviceConfigFetcher internal constructor(private val contextSource: () -> Context) {

    /** The value for [key] as a Boolean: "true"/"false" (any case), else null (absent or text). */
    fun getBoolean(key: String): Boolean? =
        when (getString(key)?.trim()?.lowercase()) {
            "true" -> true
            "false" -> false
            else -> null
        }

    /** The value for [key] as text, or null if no config set has it. */
    fun getString(key: String): String? {
        // The context is fetched on every call, so ApplicationHolder only needs to hold the
        // Application by the first lookup.
        val context = contextSource()
        val pushed = valueIn(ConfigStorage.read(context), key)
        // For example, pushed "__USE__SCHEMA__DEFAULT__" with bundled "false" gives "false".
        // Pushed "true" gives "true" without loading the bundled set.
        if (pushed != null && pushed != USE_SCHEMA_DEFAULT) {
            return pushed
        }
        val bundled = valueIn(BundledConfig.load(context), key)
        // The sentinel in the bundled set also maps to null, so it never reaches callers.
        return if (bundled == USE_SCHEMA_DEFAULT) null else bundled
    }

    private fun valueIn(ir: StorageInternalRepresentation?, key: String): String? {
        if (ir == null) return null
        // Scans in order and returns the first match, so with duplicate names the earlier entry
        // wins. A match with a null value ends the scan with null, which falls through to the
        // bundled set.
        for (param in ir.Params) {
            if (param.mName == key) return param.mValue
        }
        return null
    }

    companion object {
        private const val USE_SCHEMA_DEFAULT = "__USE__SCHEMA__DEFAULT__"

        /**
         * The lambda runs only when a lookup happens, not when the companion is created.
         */
        private val instance = DeviceConfigFetcher { ApplicationHolder.getApplication() }

        /** The process-wide fetcher; it uses the Application from [ApplicationHolder]. */
        @JvmStatic
        fun defaultValue(): DeviceConfigFetcher = instance

        /** Same as [fetcher].getBoolean([key]). */
        @JvmStatic
        fun getBoolean(fetcher: DeviceConfigFetcher, key: String): Boolean? = fetcher.getBoolean(key)
    }
}
