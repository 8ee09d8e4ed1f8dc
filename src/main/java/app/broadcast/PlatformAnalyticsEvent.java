/*
 * Telemetry event that holds its name and a bundle of typed extras, with a sampling decision made
 * once in the constructor. dropped is set when a random float exceeds the given success chance,
 * and PlatformTelemetryLogger skips such events. putExtra copies supported value types into extras
 * and logs the rest, and EventSerializer reads the name and extras.
 */
package app.broadcast;

import android.os.PersistableBundle;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Telemetry event for the platform telemetry service.
 */
public final class PlatformAnalyticsEvent implements TelemetryEvent {

  /**
   * The extras given to the constructor, then every extra passed to putExtra, including the uptime
   * and realtime stamps added by the constructor.
   */
  public final PersistableBundle extras = new PersistableBundle();

  @Deprecated
  public final PersistableBundle legacyExtras = new PersistableBundle();

  /**
   * True when the sample drawn at construction exceeded percentChanceToSuccess; for example, a
   * chance of 0.25 and a sample of 0.6 give dropped. With 1.0F, samples in [0, 1) never exceed it,
   * so the event is never dropped.
   */
  public boolean dropped;

  public final String name;

  public PlatformAnalyticsEvent(
          @Nullable String subjectId,
          String eventName,
          @Nullable PersistableBundle extras,
          @Nullable PersistableBundle metaExtras,
          float percentChanceToSuccess) {
    float sample = 1;
    try {
      ThreadLocalRandom random = ThreadLocalRandom.current();
      if (random != null) {
        sample = random.nextFloat();
      } else {
        // Math.random also returns a value in [0, 1), so the comparison below behaves the same on
        // this path.
        sample = (float) Math.random();
      }
    } catch (Exception e) {
      Log.w("CoresdkAnalyticsEvent", "Failed to get ThreadLocalRandom, using Math.random() as fallback", e);
      sample = (float) Math.random();
    }
    dropped = sample > percentChanceToSuccess;
    name = eventName;
    if (extras != null) {
      this.extras.putAll(extras);
    }
    // Add uptime and realtime to every event.
    putExtra(SystemClock.uptimeMillis(), "utl_uptime_ms");
    // The stamps are written after the caller's extras, so they replace any caller values under
    // the same keys.
    putExtra(SystemClock.elapsedRealtime(), "utl_realtime_ms");
  }

  @Override
  public final PersistableBundle getExtras() {
    return extras;
  }

  @Override
  public final void putExtra(Object value, String key) {
    // Null values are ignored without a log. Supported types map to the bundle putter of the same
    // type; others such as Float or Short reach the last branch and are only logged, not stored.
    if (value == null) {
      return;
    } else if (value instanceof String) {
      extras.putString(key, (String) value);
    } else if (value instanceof Integer) {
      extras.putInt(key, ((Integer) value).intValue());
    } else if (value instanceof Double) {
      extras.putDouble(key, ((Double) value).doubleValue());
    } else if (value instanceof Long) {
      extras.putLong(key, ((Long) value).longValue());
    } else if (value instanceof Boolean) {
      extras.putBoolean(key, ((Boolean) value).booleanValue());
    } else if (value instanceof String[]) {
      extras.putStringArray(key, (String[]) value);
    } else if (value instanceof int[]) {
      extras.putIntArray(key, (int[]) value);
    } else if (value instanceof double[]) {
      extras.putDoubleArray(key, (double[]) value);
    } else if (value instanceof long[]) {
      extras.putLongArray(key, (long[]) value);
    } else if (value instanceof boolean[]) {
      extras.putBooleanArray(key, (boolean[]) value);
    } else if (value instanceof PersistableBundle) {
      extras.putPersistableBundle(key, (PersistableBundle) value);
    } else {
      // The rejected value is logged through String.valueOf, so the warning shows its toString
      // form.
      String valueString = String.valueOf(value);
      StringBuilder builder = new StringBuilder();
      builder.append("could not set key=").append(key).append(" value=");
      Log.w("CoresdkAnalyticsEvent", builder.append(valueString).toString());
    }
  }

  @Override
  public final String getName() {
    // EventSerializer uses the name as the bundle key.
    return name;
  }
}
