/*
 * Returns the value when it is a WrappedValue; anything else, including null, gives null.
 */
package app.broadcast;

public final class WrappedTypeFilter implements UnaryFunction {

    @Override
    public Object invoke(Object value) {
        if (value instanceof WrappedValue) {
            return value;
        }
        return null;
    }
}
