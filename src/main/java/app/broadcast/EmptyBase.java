/*
 * Empty abstract class with no members or behavior of its own.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(value = Nullsafe.Mode.LOCAL)
public abstract class EmptyBase {}
