/*
 * Final SecurityException subtype whose constructors forward an optional message unchanged.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(value = Nullsafe.Mode.LOCAL)
public final class SecurityFailure extends SecurityException {
  public SecurityFailure() {
    super();
  }

  public SecurityFailure(final String msg) {
    super(msg);
  }
}
