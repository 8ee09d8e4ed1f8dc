/*
 * Common shape of the events the telemetry loggers accept: a name plus extras set by string key.
 */
package app.broadcast;

import android.os.PersistableBundle;

public interface TelemetryEvent {
  void putExtra(Object value, String key);

  PersistableBundle getExtras();

  String getName();

}
