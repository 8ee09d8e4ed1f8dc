package app.broadcast;

import android.content.Intent;

import com.facebook.infer.annotation.Nullsafe;

import java.util.List;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.LOCAL)
public abstract class BaseIntentLogger {
    public @interface Status {}

    public final void logEvent(String str, @Nullable String str2, @Nullable @Status String str3, @Nullable Intent intent) {
        // Assumes this object is an IntentLoggerRegistry. Any other subclass fails here with
        // ClassCastException.
        for (BaseIntentLogger intentLogger : (List<BaseIntentLogger>) (List) ((IntentLoggerRegistry) this).loggers) {
            intentLogger.logEvent(str, str2, str3, intent);
        }
    }

    public final void logDenial(String str, @Nullable String str2, @Nullable @Status String str3, @Nullable Intent intent, @Nullable String str4) {
        for (BaseIntentLogger intentLogger : (List<BaseIntentLogger>) (List) ((IntentLoggerRegistry) this).loggers) {
            // Every logger receives the caller's str2 and str3.
            intentLogger.logDenial(str, str2, str3, intent, str4);
        }
    }
}
