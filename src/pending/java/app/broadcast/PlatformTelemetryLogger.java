/*
 * Reports PlatformAnalyticsEvent instances to the platform TelemetryManager. Each event gets the
 * process name added as an extra and is serialized by EventSerializer. The flag chooses between
 * two event ids, and a nonzero status is logged.
 */
package app.broadcast;

import android.app.Application;
import android.util.Log;

import dalmelio.os.telemetry.TelemetryManager;

/** CoresdkUnifiedTelemetryLogger */
public final class PlatformTelemetryLogger implements TelemetryLogger {
  public String processName;

  public PlatformTelemetryLogger() {
    final String rawProcessName = Application.getProcessName();
    // Keeps only the part before the first colon, so "com.app:remote" becomes "com.app" while
    // "com.app" stays as it is.
    processName =
        rawProcessName.contains(":") ? rawProcessName.split(":")[0] : rawProcessName;
  }

  @Override
  public final void reportEvent(TelemetryEvent telemetryEvent, boolean greenService) {
    if (!(telemetryEvent instanceof PlatformAnalyticsEvent)) {
      throw Helpers.illegalArgumentWith("event is not an AnalyticsEvent");
    }
    final PlatformAnalyticsEvent analyticsEvent = (PlatformAnalyticsEvent) telemetryEvent;
    if (analyticsEvent.dropped) {
      // Skip event creation on dropped events.
      return;
    }
    // Added before serialization, so the process name ends up inside the nested bundle stored
    // under the event name.
    telemetryEvent.putExtra(processName, "utl_logging_package");
    // true selects 120001 and false selects 120000; PresenceLog passes false.
    int eventId = greenService ? 120001 : 120000;
    EventSerializer serializer = new EventSerializer();
    serializer.event = analyticsEvent;
    int status =
        TelemetryManager.reportPlatformEvent(eventId, serializer);
    // A failure is only logged, and the event is not retried.
    if (status != 0) {
      Log.e(
          "CoresdkUnifiedTelemetryLogger",
          FormatHelper.concatWithInt("reportEvent failed with status: ", status));
    }
  }

  /** Leaves the process name to be set by the caller. */
  public PlatformTelemetryLogger(int unused) {}
}
