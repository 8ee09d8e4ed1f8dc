/*
 * Stateless abstract base class whose int constructor discards its argument.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(value = Nullsafe.Mode.LOCAL)
public abstract class AbstractHolder {
  public AbstractHolder() {}

  public AbstractHolder(int ignored) {}
}
