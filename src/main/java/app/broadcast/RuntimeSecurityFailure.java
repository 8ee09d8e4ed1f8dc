/*
 * Concrete unchecked security exception carrying at most a detail message, passed up to
 * RuntimeSecurityException.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.RUNTIME)
public final class RuntimeSecurityFailure extends RuntimeSecurityException {
  public RuntimeSecurityFailure() {
    super();
  }

  public RuntimeSecurityFailure(final String msg) {
    super(msg);
  }
}
