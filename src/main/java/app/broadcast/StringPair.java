/*
 * Immutable pair of two strings, with equality and hashing over both fields in order.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

import java.util.Arrays;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.LOCAL)
public final class StringPair {
    public final String mFirst;
    public final String mSecond;

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            if (getClass() != obj.getClass()) {
                return false;
            }
            StringPair stringPair = (StringPair) obj;
            // The receiver's fields are dereferenced directly, so they must be non-null. Order
            // matters: (a, b) does not equal (b, a).
            if (this.mFirst.equals(stringPair.mFirst) && this.mSecond.equals(stringPair.mSecond)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, in the same order, so equal pairs always get equal
        // hashes.
        return Arrays.hashCode(new Object[]{this.mFirst, this.mSecond});
    }

    public StringPair(String str, String str2) {
        this.mFirst = str;
        this.mSecond = str2;
    }
}
