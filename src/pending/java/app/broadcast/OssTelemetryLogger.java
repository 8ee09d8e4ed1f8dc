/*
 * Reports events through UnifiedTelemetryLogger. It accepts only OssAnalyticsEvent, unwraps the
 * AnalyticsEvent inside it and passes the flag through unchanged.
 */
package app.broadcast;

import android.util.Log;

import com.lorletix.os.AnalyticsEvent;
import com.lorletix.os.UnifiedTelemetryLogger;

/** OssdkUnifiedTelemetryLogger */
public final class OssTelemetryLogger implements TelemetryLogger {
  public final UnifiedTelemetryLogger logger;

  public OssTelemetryLogger(final UnifiedTelemetryLogger logger) {
    this.logger = logger;
  }

  @Override
  public final void reportEvent(TelemetryEvent telemetryEvent, boolean greenService) {
    if (!(telemetryEvent instanceof OssAnalyticsEvent)) {
      // Any other TelemetryEvent, PlatformAnalyticsEvent included, is rejected with an
      // IllegalArgumentException.
      throw Helpers.illegalArgumentWith("Unsupported event type");
    }
    final AnalyticsEvent analyticsEvent = ((OssAnalyticsEvent) telemetryEvent).getEvent();
    try {
      // Only NullPointerException is caught here, so any other exception from the logger reaches
      // the caller.
      logger.reportEvent(analyticsEvent, greenService);
    } catch (final NullPointerException e) {
      // Log the failure instead of crashing.
      Log.e("OssdkUnifiedTelemetryLogger", "NullPointerException in reportEvent", e);
    }
  }
}
