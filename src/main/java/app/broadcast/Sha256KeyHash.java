/*
 * Serializable wrapper around a key hash string. Instances are meant to come from fromHashString,
 * which accepts only 43-character strings and throws SecurityException for any other length.
 */
package app.broadcast;

import java.io.Serializable;
import java.util.Arrays;

import javax.annotation.Nullable;

public final class Sha256KeyHash implements Serializable {
    /**
     * Set by fromHashString; an instance made with the default constructor keeps it null.
     */
    public String mHash;

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof Sha256KeyHash)) {
            return false;
        }
        // Equality and the hash both depend only on the hash string.
        return this.mHash.equals(((Sha256KeyHash) obj).mHash);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{this.mHash});
    }

    public static Sha256KeyHash fromHashString(String str) {
        Sha256KeyHash sha256KeyHash = new Sha256KeyHash();
        // Only the length is checked, not the characters. For example, any 43-character string is
        // accepted and a 44-character one throws.
        if (str.length() == 43) {
            sha256KeyHash.mHash = str;
            return sha256KeyHash;
        }
        throw new SecurityException("Invalid SHA256 key hash - should be 256-bit.");
    }
}
