/*
 * Empty abstract class with no state or behavior, checked locally by Nullsafe.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(value = Nullsafe.Mode.LOCAL)
public abstract class AbstractBase {}
