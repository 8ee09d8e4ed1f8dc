/*
 * Ignores both arguments and always returns null.
 */
package app.broadcast;

import kotlin.jvm.functions.Function2;

public final class NullFunction implements Function2 {
    @Override 
    public final Object invoke(Object a, Object b) {
        return null;
    }
}
