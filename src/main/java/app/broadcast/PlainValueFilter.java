/*
 * Passes a value through only when it is a CoroutineDispatcher; every other value, including null,
 * yields null.
 */
package app.broadcast;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineDispatcher;

public final class PlainValueFilter implements Function1 {

    @Override
    public Object invoke(Object value) {
        if (value instanceof CoroutineDispatcher) {
            return value;
        }
        return null;
    }
}
