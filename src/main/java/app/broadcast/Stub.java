/*
 * Stateless final class whose int constructor discards its argument.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.LOCAL)
public final class Stub {
  public Stub() {}

  public Stub(int ignored) {}
}
