/*
 * Single-method lookup from one string to another; resolve may return null.
 */
package app.broadcast;

import javax.annotation.Nullable;

public interface StringResolver {
    @Nullable
    String resolve(String str);
}
