/*
 * Holds one process-wide IntentLoggerRegistry, created when this class initializes.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.LOCAL)
public abstract class IntentLoggers {
    public static final IntentLoggerRegistry registry = new IntentLoggerRegistry();
}
