package app.broadcast;

public final class NullFunction implements BinaryFunction {
    @Override 
    public final Object invoke(Object a, Object b) {
        return null;
    }
}
