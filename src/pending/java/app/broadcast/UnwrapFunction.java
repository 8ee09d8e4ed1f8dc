package app.broadcast;

public final class UnwrapFunction implements BinaryFunction {
    @Override 
    public final Object invoke(Object a, Object b) {
        // Only the first argument is unboxed. The second is ignored.
        return Helpers.unboxBoolean(a);
    }
}
