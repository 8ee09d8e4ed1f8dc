/*
 * Concrete logger whose synchronized list holds the loggers that logEvent and logDenial forward
 * each call to, in list order.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;
import com.facebook.secure.logger.IntentLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Nullsafe(Nullsafe.Mode.LOCAL)
public final class IntentLoggerRegistry extends BaseIntentLogger {
    public final List<IntentLogger> loggers = Collections.synchronizedList(new ArrayList<>());
}
