/*
 * Holds one CallInput, which is built through its int constructor when the holder is created.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.LOCAL)
public final class CallInputHolder {
    public final CallInput mCallInput = new CallInput(0);
}
