/*
 * Security exception that always takes a detail message, optionally chained to the throwable that
 * caused it.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(value = Nullsafe.Mode.LOCAL)
public final class SecurityProblem extends SecurityException {
  public SecurityProblem(final String detailMessage) {
    super(detailMessage);
  }

  public SecurityProblem(final String detailMessage, final Throwable context) {
    super(detailMessage, context);
  }
}
