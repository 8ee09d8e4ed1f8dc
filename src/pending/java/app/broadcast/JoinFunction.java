/*
 * If the first argument is an empty string, returns elem as text; otherwise passes elem, ", " and
 * CommonUtils.transformFor of that string to CommonUtils.joinToString.
 */
package app.broadcast;

public final class JoinFunction implements BinaryFunction {
    @Override 
    public final Object invoke(Object result, Object elem) {
        String separator = (String) result;
        Preconditions.checkNotNull(separator, elem);
        return separator.length() == 0 ? elem.toString() : CommonUtils.joinToString(elem, ", ", CommonUtils.transformFor(separator));
    }
}
