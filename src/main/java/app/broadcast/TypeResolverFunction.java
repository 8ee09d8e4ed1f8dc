/*
 * Merges its two arguments as CoroutineContext values and returns accumulated plus element, so
 * entries in element replace entries in accumulated that have the same key.
 */
package app.broadcast;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class TypeResolverFunction implements Function2 {
    public final TypeResolver resolver;

    public TypeResolverFunction(TypeResolver resolver) {
        this.resolver = resolver;
    }
    @Override 
    public final Object invoke(Object accumulated, Object element) {
        return ((CoroutineContext) accumulated).plus((CoroutineContext) element);
    }
}
