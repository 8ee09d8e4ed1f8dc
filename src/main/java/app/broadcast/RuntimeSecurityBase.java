/*
 * Abstract unchecked security exception adding nothing to RuntimeSecurityException, under runtime
 * Nullsafe checking.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.RUNTIME)
public abstract class RuntimeSecurityBase extends RuntimeSecurityException {}
