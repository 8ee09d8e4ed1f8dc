/*
 * Merges a context entry into a context set. The element's key is first removed from the
 * accumulator, so the new entry replaces any old one, and an empty remainder returns the element
 * alone. Otherwise any DispatchInterceptor entry is pulled out and paired outermost, giving rest,
 * then element, then interceptor.
 */
package app.broadcast;

public final class TypeUnionFunction implements BinaryFunction {
    @Override 
    public final Object invoke(Object acc, Object element) {
        ContextSet criterion = (ContextSet) acc;
        ContextEntry combined = (ContextEntry) element;
        Preconditions.checkNotNull(criterion, combined);
        ContextSet strippedContext = criterion.minusKey(combined.getKey());
        if (strippedContext != DispatchersHolder.EMPTY) {
            ContextEntry interceptor = strippedContext.get(DispatchInterceptor.Key);
            if (interceptor == null) {
                return new TypePair(strippedContext, combined);
            }
            ContextSet minusInterceptor = strippedContext.minusKey(DispatchInterceptor.Key);
            if (minusInterceptor == DispatchersHolder.EMPTY) {
                return new TypePair(combined, interceptor);
            }
            return new TypePair(new TypePair(minusInterceptor, combined), interceptor);
        }
        return combined;
    }
}
