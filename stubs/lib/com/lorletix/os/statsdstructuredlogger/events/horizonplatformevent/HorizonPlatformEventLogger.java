// Stand-in for the OS's statsd structured logger (an outside library): events go to logcat and
// to an in-process list that tests read, instead of statsd.
package com.lorletix.os.statsdstructuredlogger.events.horizonplatformevent;

import android.util.Log;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

public class HorizonPlatformEventLogger {
  /** Every event logged in this process, oldest first. */
  public static final List<HorizonPlatformEventBuilder> LOGGED = new CopyOnWriteArrayList<>();

  public HorizonPlatformEventLogger(int flags) {}

  public void log(Supplier<HorizonPlatformEventBuilder> event) {
    HorizonPlatformEventBuilder builder = event.get();
    LOGGED.add(builder);
    Log.i("HorizonPlatformEvent", builder.toString());
  }
}
