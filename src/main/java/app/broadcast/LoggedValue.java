/*
 * Immutable pair of a value and an optional logging id. Equality and hashing both cover the two
 * fields.
 */
package app.broadcast;

import androidx.annotation.Nullable;

import java.util.Arrays;

public final class LoggedValue<T> {
    @Nullable
    public final String mLoggingId;
    public final T mValue;

    @Override
    public boolean equals(@Nullable Object obj) {
        // Returns true for the same instance, or for an object of the same class whose value and
        // id both match.
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            if (getClass() != obj.getClass()) {
                return false;
            }
            LoggedValue loggedValue = (LoggedValue) obj;
            // The value must be non-null here. The logging id is compared null-safely.
            if (!this.mValue.equals(loggedValue.mValue) || !Strings.equalsNullSafe(this.mLoggingId, loggedValue.mLoggingId)) {
                return false;
            }
        }
        // Reached with a null argument only when the block above is skipped, so null gives false.
        return obj != null;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode accepts null entries, so a null id still hashes. It uses the same two
        // fields as equals, which keeps the two consistent.
        return Arrays.hashCode(new Object[]{this.mValue, this.mLoggingId});
    }

    @Override
    public String toString() {
        StringBuilder newStringBuilder = new StringBuilder();
        newStringBuilder.append("Value{mValue=");
        newStringBuilder.append(this.mValue);
        newStringBuilder.append(", mLoggingId='");
        newStringBuilder.append(this.mLoggingId);
        newStringBuilder.append('\'');
        return newStringBuilder.toString();
    }

    public LoggedValue(T t, @Nullable String str) {
        this.mValue = t;
        this.mLoggingId = str;
    }
}
