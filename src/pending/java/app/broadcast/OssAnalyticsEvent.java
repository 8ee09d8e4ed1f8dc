package app.broadcast;

import android.os.PersistableBundle;

import androidx.annotation.Nullable;

import com.lorletix.os.AnalyticsEvent;

/**
 * Telemetry event backed by an {@link AnalyticsEvent} of the unified telemetry logger.
 */
public final class OssAnalyticsEvent implements TelemetryEvent {
  public final AnalyticsEvent event;

  /**
   * @param subjectId subject ID
   * @param eventName name of the event
   * @param extras event properties
   * @param metaExtras event meta properties
   * @param percentChanceToSuccess float between 0 and 1, chance of logging this event
   */
  public OssAnalyticsEvent(
          @Nullable String subjectId,
          String eventName,
          @Nullable PersistableBundle extras,
          @Nullable PersistableBundle metaExtras,
          float percentChanceToSuccess) {
    // All arguments, including the sampling chance, go straight to AnalyticsEvent, which decides
    // whether the event is logged.
    event = new AnalyticsEvent(subjectId, eventName, extras, metaExtras,
            percentChanceToSuccess);
  }

  public final AnalyticsEvent getEvent() {
    return event;
  }

  @Override
  public final PersistableBundle getExtras() {
    return event.getExtras();
  }

  /**
   * Arguments arrive as (value, key) and are passed to setExtra in (key, value) order.
   */
  @Override
  public final void putExtra(Object value, String key) {
    event.setExtra(key, value);
  }

  @Override
  public final String getName() {
    return event.getName();
  }
}
