/*
 * Holds one shared, mutable ActiveHandle reference that starts as null and may be null at any
 * time.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

@Nullsafe(value = Nullsafe.Mode.LOCAL)
public abstract class NullableHolder {
  @Nullable
  public static ActiveHandle current;
}
