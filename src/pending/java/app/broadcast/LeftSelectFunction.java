package app.broadcast;

public final class LeftSelectFunction implements BinaryFunction {
    @Override
    public final Object invoke(Object a, Object b) {
        return a;
    }
}
