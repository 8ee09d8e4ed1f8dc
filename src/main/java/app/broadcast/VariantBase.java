/*
 * Empty abstract root type for the variant subclasses in this package.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.LOCAL)
public abstract class VariantBase {}
