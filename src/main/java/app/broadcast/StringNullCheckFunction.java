/*
 * Casts its argument to String, null-checks it and returns a new String with the same characters.
 */
package app.broadcast;

import kotlin.jvm.functions.Function1;

public final class StringNullCheckFunction implements Function1 {
    @Override
    public final Object invoke(Object value) {
        String text = (String) value;
        Preconditions.checkNotNullParameter(text, 1);
        return new StringBuilder().append("").append(text).toString();
    }
}
