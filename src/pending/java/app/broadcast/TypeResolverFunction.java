package app.broadcast;

public final class TypeResolverFunction implements BinaryFunction {
    public final TypeResolver resolver;

    public TypeResolverFunction(TypeResolver resolver) {
        this.resolver = resolver;
    }
    @Override 
    public final Object invoke(Object accumulated, Object element) {
        return ((ContextSet) accumulated).plus((ContextSet) element);
    }
}
