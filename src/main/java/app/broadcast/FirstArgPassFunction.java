/*
 * Returns its first argument unchanged and ignores the second one.
 */
package app.broadcast;

import kotlin.jvm.functions.Function2;

public final class FirstArgPassFunction implements Function2 {
    @Override 
    public final Object invoke(Object a, Object b) {
        return a;
    }
}
