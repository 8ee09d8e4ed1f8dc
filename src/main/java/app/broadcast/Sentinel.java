/*
 * Non-final stateless class with a shared DEFAULT instance; its int constructor ignores its
 * argument.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(value = Nullsafe.Mode.LOCAL)
public class Sentinel {
  public static final Sentinel DEFAULT = new Sentinel(0);

  public Sentinel() {}

  public Sentinel(int ignored) {}
}
