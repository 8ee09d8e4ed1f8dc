/*
 * Security exception for wrapping a cause: it can hold a message with a cause, a cause alone, or
 * neither.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(value = Nullsafe.Mode.LOCAL)
public final class SecurityWrapper extends SecurityException {
  public SecurityWrapper() {
    super();
  }

  public SecurityWrapper(final String msg, final Throwable cause) {
    super(msg, cause);
  }

  public SecurityWrapper(final Throwable cause) {
    super(cause);
  }
}
