/*
 * Gives a millisecond time source with two static helpers, each reading now() once: one scales it
 * to whole seconds, the other stamps an install result with it.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

import horizon.platform.service.application.transport.v1.AppDownloadResult;
import horizon.platform.service.application.transport.v1.AppInstallResult;

import javax.annotation.concurrent.ThreadSafe;

/**
 * A Clock is used to access the current time in milliseconds.
 */
@Nullsafe(value = Nullsafe.Mode.LOCAL)
@ThreadSafe
public interface Clock {

  long now();

  /**
   * Integer division truncates, so a reading of 1999 ms gives 1 second.
   */
  static long nowSeconds(final Clock $this) {
    return $this.now() / 1000;
  }

  static AppDownloadResult buildDownloadResult(final Clock $this, final AppInstallResult result) {
    return new AppDownloadResult(result, $this.now());
  }
}
