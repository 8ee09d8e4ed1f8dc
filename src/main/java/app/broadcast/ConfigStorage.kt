/*
 * Keeps one shared config set. write replaces it, and every read returns whatever was written
 * last, which is what DeviceConfigFetcher uses on each lookup.
 */
package app.broadcast

import android.content.Context
import com.lorletix.deviceconfigclient.shared.StorageInternalRepresentation

/**
 * Process-wide store of the last config set pushed by the config service.
 *
 * The set is kept in memory only: it lives as long as the process, and after a restart [read]
 * returns null until the next push, so readers fall back to the bundled settings file
 * ([BundledConfig]). The stored reference is replaced in one step, so a reader sees either the
 * old set or the new one, never a mix.
 */
object ConfigStorage {
    @Volatile private var stored: StorageInternalRepresentation? = null

    /** The last set written, or null if nothing has been pushed in this process. */
    @JvmStatic
    fun read(context: Context): StorageInternalRepresentation? = stored

    /**
     * Replaces the stored set with [ir]. [flags] is the write mode; callers pass 0 (plain
     * replace), the only mode there is. [writeWhileInUse] tells that the write happens while
     * clients are reading config; the in-memory swap is safe then, so it changes nothing here.
     */
    @JvmStatic
    fun write(
        context: Context,
        ir: StorageInternalRepresentation,
        flags: Int,
        writeWhileInUse: Boolean,
    ) {
        stored = ir
    }
}
