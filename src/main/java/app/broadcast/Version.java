/*
 * Represents a dot-separated numeric version and orders versions component by component. The
 * constructor parses each part with Integer.parseInt and trims trailing zeros, so "1.2.0" and
 * "1.2" both hold {1, 2}, are equal and share a hash. compareVersions drives both compareTo and
 * isOlderThan.
 */
package app.broadcast;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.Arrays;

@VisibleForTesting
public final class Version implements Comparable {

    /**
     * Compares the shared leading components in order; if all match, the longer array counts as
     * newer. Example: {1, 2} against {1, 2, 1} ties on both shared parts, then length 2 < 3 gives
     * -1.
     */
    public static int compareVersions(Version a, Version b) {
        int i = 0;
        while (true) {
            int[] ai = a.parts;
            int length = ai.length;
            int[] bi = b.parts;
            int length2 = bi.length;
            if (i >= Math.min(length, length2)) {
                if (length != length2) {
                    return length >= length2 ? 1 : -1;
                }
                return 0;
            } else if (ai[i] != bi[i]) {
                return ai[i] >= bi[i] ? 1 : -1;
            } else {
                i++;
            }
        }
    }

    public static boolean isOlderThan(Version a, Version b) {
        return compareVersions(a, b) < 0;
    }

    public final int[] parts;

    public Version(String str) {
        // A non-numeric or empty part, as in "1..2", makes parseInt throw NumberFormatException;
        // split drops trailing empty strings, so "1.2." parses as {1, 2}.
        String[] split = str.split("\\.");
        int[] ai = new int[split.length];
        int k2 = 0;
        for (String psplit : split) {
            ai[k2] = Integer.parseInt(psplit);
            k2++;
        }
        // Drop trailing zero components; an all-zero version becomes {0}.
        int[] trimmed;
        while (true) {
            if (--k2 < 0) {
                trimmed = new int[]{0};
                break;
            }
            if (ai[k2] != 0) {
                trimmed = Arrays.copyOfRange(ai, 0, k2 + 1);
                break;
            }
        }
        this.parts = trimmed;
    }

    @Override
    public final int compareTo(Object obj) {
        return compareVersions(this, (Version) obj);
    }

    @Override
    public final boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Version version = (Version) o;
        if (!Arrays.equals(this.parts, version.parts)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.parts);
    }

    @Override
    public final String toString() {
        return Arrays.toString(parts);
    }
}
