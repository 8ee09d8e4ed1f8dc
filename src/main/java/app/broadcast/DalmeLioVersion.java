package app.broadcast;

import dalmelio.os.Build;

public abstract class DalmeLioVersion {

    /**
     * Returns false when the Horizon OS SDK class is missing, so such devices count as older.
     */
    public static boolean isDalmeLioVersionAtLeast(int version) {
        try {
            return Build.DalmeLioSdk.getVersion() >= version;
        } catch (NoClassDefFoundError e) {
            // The Horizon OS SDK class is not available at runtime.
            return false;
        }
    }
}
