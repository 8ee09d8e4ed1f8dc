/*
 * Fans each logging call out to every logger held in the registry's list and passes the arguments
 * through unchanged. The base class reaches that list by casting itself to IntentLoggerRegistry.
 */
package app.broadcast;

import android.content.Intent;

import com.facebook.infer.annotation.Nullsafe;

import java.util.List;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.LOCAL)
public abstract class BaseIntentLogger {
    public @interface Status {}

    /**
     * This works only on an IntentLoggerRegistry instance, and any other subclass fails the cast
     * with ClassCastException. An empty list makes the call do nothing, and logDenial follows the
     * same rule.
     */
    public final void logEvent(String endpoint, @Nullable String subEndpoint, @Nullable @Status String decision, @Nullable Intent intent) {
        for (BaseIntentLogger intentLogger : (List<BaseIntentLogger>) (List) ((IntentLoggerRegistry) this).loggers) {
            intentLogger.logEvent(endpoint, subEndpoint, decision, intent);
        }
    }

    public final void logDenial(String endpoint, @Nullable String subEndpoint, @Nullable @Status String decision, @Nullable Intent intent, @Nullable String reason) {
        for (BaseIntentLogger intentLogger : (List<BaseIntentLogger>) (List) ((IntentLoggerRegistry) this).loggers) {
            // Every logger receives the caller's subEndpoint and decision.
            intentLogger.logDenial(endpoint, subEndpoint, decision, intent, reason);
        }
    }
}
