package app.broadcast;

import java.util.List;

public final class ListRequestInvoker implements kotlin.jvm.functions.Function1 {
    public final String packageName;
    public final List assetRequests;

    public ListRequestInvoker(String packageName, List assetRequests) {
        this.packageName = packageName;
        this.assetRequests = assetRequests;
    }

    @Override
    public final Object invoke(Object receiver) {
        try {
            // Opens one asset install session for packageName over every entry of assetRequests.
            // The list is passed as held, and the last argument is always 0.
            return Preconditions.toAppManager(receiver).startAssetsInstallSession(packageName, assetRequests, 0);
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
