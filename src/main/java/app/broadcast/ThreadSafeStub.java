/*
 * Stateless final class annotated as thread safe; the int constructor does nothing with its value.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.concurrent.ThreadSafe;

@Nullsafe(value = Nullsafe.Mode.LOCAL)
@ThreadSafe
public final class ThreadSafeStub {
  public ThreadSafeStub() {}

  public ThreadSafeStub(int ignored) {}
}
