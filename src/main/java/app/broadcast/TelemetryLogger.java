package app.broadcast;

/**
 * A unified interface to report telemetry events.
 */
public interface TelemetryLogger {
  /**
   * Each implementation accepts only its own event type and throws otherwise.
   */
  void reportEvent(TelemetryEvent telemetryEvent, boolean isResourceHeavy);

}
