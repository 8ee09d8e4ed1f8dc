/*
 * Looks up the hidden android.os.SystemProperties.getBoolean(String, boolean) method once, when
 * the class loads, and keeps it in a static field. A failed lookup is logged and leaves the field
 * null, so callers must allow for that. PresenceLog.init does this by catching the exception
 * raised when it invokes the method.
 */
package app.broadcast;

import android.util.Log;

import java.lang.reflect.Method;

public abstract class SystemPropertiesReflection {
    public static Method getBooleanMethod;

    static {
        Method tempGetBooleanMethod;
        try {
            tempGetBooleanMethod =
                    Class.forName("android.os.SystemProperties")
                            .getMethod("getBoolean", String.class, Boolean.TYPE);
        } catch (final ClassNotFoundException e) {
            tempGetBooleanMethod = null;
            Log.e(
                    "PresenceAPK.AndroidSysProps",
                    "Unable to find android.os.SystemProperties class.",
                    e);
        } catch (final NoSuchMethodException e) {
            tempGetBooleanMethod = null;
            Log.e(
                    "PresenceAPK.AndroidSysProps",
                    "Unable to find android.os.SystemProperties.getBoolean() method.",
                    e);
        }
        // Assigned exactly once, whichever catch branch ran, so the field is either the method or
        // null.
        getBooleanMethod = tempGetBooleanMethod;
    }
}
