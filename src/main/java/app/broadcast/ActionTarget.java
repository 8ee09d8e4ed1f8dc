/*
 * Pairs an intent with an ActionType send mode; both fields are final and set only by the
 * constructor.
 */
package app.broadcast;

import android.content.Intent;

/** An intent and how to send it (ActionType.ACTIVITY, BROADCAST or DISMISS). */
public final class ActionTarget {
    public final Intent intent;
    public final int type;

    public ActionTarget(Intent intent, int type) {
        this.intent = intent;
        this.type = type;
    }
}
