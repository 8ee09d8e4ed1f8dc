package app.broadcast;

public final class FirstArgPassFunction implements BinaryFunction {
    @Override 
    public final Object invoke(Object a, Object b) {
        return a;
    }
}
