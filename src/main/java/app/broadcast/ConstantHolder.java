/*
 * Stateless final class with one shared DEFAULT instance, built at class initialization; both
 * constructors do nothing.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(value = Nullsafe.Mode.LOCAL)
public final class ConstantHolder {

  public static final ConstantHolder DEFAULT = new ConstantHolder(0);

  public ConstantHolder() {}

  public ConstantHolder(int ignored) {}
}
