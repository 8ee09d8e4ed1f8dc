/*
 * Unchecked security exception with no added state, built with or without a detail message.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(value = Nullsafe.Mode.LOCAL)
public final class SecurityDenial extends SecurityException {
  public SecurityDenial() {
    super();
  }

  public SecurityDenial(final String detailMessage) {
    super(detailMessage);
  }
}
