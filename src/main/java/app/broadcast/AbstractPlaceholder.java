/*
 * Empty abstract class with no members, marked for local null-safety checking.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.LOCAL)
public abstract class AbstractPlaceholder {
}
