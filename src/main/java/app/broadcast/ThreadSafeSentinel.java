/*
 * Stateless final class marked thread safe, exposing one shared DEFAULT instance made at class
 * load; its int constructor ignores the argument.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;
import com.facebook.infer.annotation.ThreadSafe;

@Nullsafe(value = Nullsafe.Mode.LOCAL)
@ThreadSafe
public final class ThreadSafeSentinel {

  public static final ThreadSafeSentinel DEFAULT = new ThreadSafeSentinel(0);

  public ThreadSafeSentinel() {}

  public ThreadSafeSentinel(int ignored) {}
}
