/*
 * A Clock that reads System.currentTimeMillis, in milliseconds since the epoch.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(value = Nullsafe.Mode.LOCAL)
public final class WallClock implements Clock {
  /**
   * No state, so one shared instance serves every caller.
   */
  public static final WallClock DEFAULT = new WallClock(0);

  public WallClock() {}

  @Override
  public final long now() {
    // Wall-clock time, which jumps when the device clock is changed.
    return System.currentTimeMillis();
  }

  /**
   * DEFAULT is built with this constructor. The int is ignored, so it behaves like the no-argument
   * constructor.
   */
  public WallClock(int ignored) {}
}
