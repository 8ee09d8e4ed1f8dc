/*
 * Function object that calls getImageUri on the app manager obtained from its receiver, passing
 * packageName and a fixed second argument of 1. It returns the result unchanged and rethrows any
 * throwable as is; StringArgTask runs it.
 */
package app.broadcast;

public final class StringArgFunction implements kotlin.jvm.functions.Function1 {
    public final String packageName;

    public StringArgFunction(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final Object invoke(Object receiver) {
        try {
            return Preconditions.toAppManager(receiver).getImageUri(this.packageName, 1);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions from the service call without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
