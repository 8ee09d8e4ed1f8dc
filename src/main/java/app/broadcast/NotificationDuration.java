/*
 * Maps duration codes 1 to 5 to SHORT, LONG, EXTENDED, CALLING and INDEFINITE; any other code maps
 * to DEFAULT.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.LOCAL)
public abstract class NotificationDuration {

    public static String toDurationName(Integer duration) {
        // Switching on the Integer unboxes it, so a null argument throws NullPointerException.
        switch (duration) {
            case 1:
                return "SHORT";
            case 2:
                return "LONG";
            case 3:
                return "EXTENDED";
            case 4:
                return "CALLING";
            case 5:
                return "INDEFINITE";
            default:
                return "DEFAULT";
        }
    }
}
