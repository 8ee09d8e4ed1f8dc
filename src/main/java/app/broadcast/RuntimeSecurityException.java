/*
 * Abstract base for unchecked security exceptions; its constructors pass an optional detail
 * message straight to SecurityException.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.RUNTIME)
public abstract class RuntimeSecurityException extends SecurityException {
  public RuntimeSecurityException() {
    super();
  }

  public RuntimeSecurityException(final String detailMessage) {
    super(detailMessage);
  }
}
