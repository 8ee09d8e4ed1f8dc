/*
 * Stateless final class; the int constructor discards its argument.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.LOCAL)
public final class Token {
  public Token() {}

  public Token(int ignored) {}
}
