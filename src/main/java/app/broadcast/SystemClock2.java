package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(value = Nullsafe.Mode.LOCAL)
public final class SystemClock2 implements Clock {
  /**
   * No state, so one shared instance serves every caller.
   */
  public static final SystemClock2 DEFAULT = new SystemClock2(0);

  public SystemClock2() {}

  @Override
  public final long now() {
    // Wall-clock time, which jumps when the device clock is changed.
    return System.currentTimeMillis();
  }

  public SystemClock2(int ignored) {}
}
