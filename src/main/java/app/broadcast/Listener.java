/*
 * Method-free interface with no members, checked locally by Nullsafe.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.LOCAL)
public interface Listener {}
