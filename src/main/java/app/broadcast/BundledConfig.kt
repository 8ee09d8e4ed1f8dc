/*
 * Turns the bundled JSON resource into one StorageInternalRepresentation that is parsed once and
 * then shared. load checks the cache, takes the lock, checks again, and only then calls parse.
 */
package app.broadcast

import android.content.Context
import com.facebook.mobileconfig.factory.MobileConfigValueSource
import com.lorletix.deviceconfigclient.shared.StorageInternalRepresentation
import com.lorletix.deviceconfigclient.shared.StorageParam
import com.lorletix.deviceconfigclient.shared.ValuePropagationMechanism
import horizon.platform.providers.R
import org.json.JSONObject

/**
 * The config settings shipped with the app in res/raw/device_config.json: a flat JSON object
 * mapping each config key to its value as a string ("true", "false" or text).
 */
object BundledConfig {
    @Volatile private var cached: StorageInternalRepresentation? = null

    /**
     * The shipped settings as one config set (ParamsMapVersion "bundled", one param per key).
     * Parsed on the first call and cached for the life of the process; the same object is
     * returned every time, so callers must not modify it. Throws IllegalStateException if the
     * resource cannot be read or parsed (nothing is cached then).
     */
    @JvmStatic
    fun load(context: Context): StorageInternalRepresentation {
        // A fast path without locking. The volatile field makes a set fully built by another
        // thread visible here.
        cached?.let { return it }
        synchronized(this) {
            // Checked again under the lock, because another thread may have finished parsing while
            // this one waited.
            cached?.let { return it }
            val parsed = parse(context)
            // Only reached when parse returned, so a failed read leaves the cache empty and the
            // next call tries again.
            cached = parsed
            return parsed
        }
    }

    private fun parse(context: Context): StorageInternalRepresentation {
        val json =
            try {
                // use closes the stream even when reading or parsing throws; a JSON syntax error
                // is wrapped below as well.
                context.resources.openRawResource(R.raw.device_config).use {
                    JSONObject(it.bufferedReader(Charsets.UTF_8).readText())
                }
            } catch (e: Exception) {
                throw IllegalStateException("Cannot read bundled device_config", e)
            }
        val ir = StorageInternalRepresentation()
        ir.ParamsMapVersion = "bundled"
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val raw = json.get(key)
            // Example: true becomes "true", 5 becomes "5", a nested object becomes its JSON text,
            // and JSON null becomes a null value.
            val value = if (raw == JSONObject.NULL) null else raw.toString()
            ir.Params.add(
                StorageParam(
                    key,
                    value,
                    null,
                    0L,
                    MobileConfigValueSource.BUNDLED,
                    ValuePropagationMechanism.BUNDLED,
                )
            )
        }
        return ir
    }
}
