/*
 * Static helper that maps a TriState integer code to a boolean.
 */
package app.broadcast;

import com.facebook.infer.annotation.Functional;
import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.LOCAL)
public abstract class TriStateConverter {

    @Functional
    public static final boolean triStateToBoolean(Integer state) {
        // 0 maps to true, 1 and 2 map to false, and any other value throws. A null state throws
        // NullPointerException when unboxed.
        switch (state.intValue()) {
            case 0:
                return true;

            case 1:
            case 2:
                return false;

            default:
                throw new IllegalStateException("Unrecognized TriState value: " + "YES");
        }
    }

}
