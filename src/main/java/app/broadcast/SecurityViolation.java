/*
 * Final unchecked security exception with no fields, built empty or with a detail message.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(value = Nullsafe.Mode.LOCAL)
public final class SecurityViolation extends SecurityException {
  public SecurityViolation() {
    super();
  }

  public SecurityViolation(final String detailMessage) {
    super(detailMessage);
  }
}
