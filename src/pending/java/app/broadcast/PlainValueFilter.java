package app.broadcast;

public final class PlainValueFilter implements UnaryFunction {

    @Override
    public Object invoke(Object value) {
        if (value instanceof DispatcherHolder) {
            return value;
        }
        return null;
    }
}
