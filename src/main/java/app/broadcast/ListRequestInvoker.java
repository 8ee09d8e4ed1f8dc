package app.broadcast;

import java.util.List;

public final class ListRequestInvoker implements kotlin.jvm.functions.Function1 {
    public final String packageName;
    public final List packageNames;

    public ListRequestInvoker(String str, List list) {
        this.packageName = str;
        this.packageNames = list;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            String str = this.packageName;
            List list = this.packageNames;
            // Opens one asset install session for packageName over every entry of packageNames.
            // The list is passed as held, and the last argument is always 0.
            return Preconditions.toAppManager(obj).startAssetsInstallSession(str, list, 0);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions from the binder call unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
