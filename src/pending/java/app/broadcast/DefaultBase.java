/*
 * Abstract AbstractCall subtype whose protected constructor passes two nulls to its superclass.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(value = Nullsafe.Mode.LOCAL)
public abstract class DefaultBase extends AbstractCall {
  protected DefaultBase() {
    super(null, null);
  }
}
