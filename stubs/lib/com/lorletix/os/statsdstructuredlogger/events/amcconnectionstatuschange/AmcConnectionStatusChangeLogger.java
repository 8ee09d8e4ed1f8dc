// Stand-in for the platform's statsd structured-logging event logger (an outside library) of the
// app-manager client's connection status changes; only its provider interface is used by the app.
package com.lorletix.os.statsdstructuredlogger.events.amcconnectionstatuschange;

public class AmcConnectionStatusChangeLogger {
  /** Hands the logger an already built event. */
  public interface AmcConnectionStatusChangeProvider {
    AmcConnectionStatusChangeBuilder getCompletedBuilder();
  }
}
