/*
 * Final class with no members beyond its implicit constructor.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.LOCAL)
public final class Placeholder {
}
