/*
 * Abstract VariantBase subtype that declares nothing of its own.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.LOCAL)
public abstract class VariantBeta extends VariantBase {}
