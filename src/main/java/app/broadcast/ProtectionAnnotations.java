/*
 * Groups two marker annotations kept only in source, so the compiler drops them from class files;
 * both are restricted to the library group, and ProtectionFlags also silences one lint check.
 */
package app.broadcast;

import android.annotation.SuppressLint;

import androidx.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class ProtectionAnnotations {
  @SuppressLint("UniqueConstants")
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
  @Retention(RetentionPolicy.SOURCE)
  public @interface ProtectionFlags {}

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
  @Retention(RetentionPolicy.SOURCE)
  public @interface Protection {}
}
