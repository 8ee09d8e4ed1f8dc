/*
 * Requires a Boolean first argument and returns its value boxed again; the second argument is
 * ignored.
 */
package app.broadcast;

import kotlin.jvm.functions.Function2;

public final class UnwrapFunction implements Function2 {
    @Override 
    public final Object invoke(Object a, Object b) {
        return ((Boolean) a).booleanValue();
    }
}
