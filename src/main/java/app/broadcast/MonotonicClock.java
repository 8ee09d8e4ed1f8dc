/*
 * A clock interface with two readings, now and nowNanos, that implementations must allow from any
 * thread.
 */
package app.broadcast;

import com.facebook.common.internal.DoNotStrip;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.concurrent.ThreadSafe;

@Nullsafe(Nullsafe.Mode.LOCAL)
@ThreadSafe
public interface MonotonicClock {

    @DoNotStrip
    long now();

    @DoNotStrip
    long nowNanos();

}
