/*
 * Function object that, applied to an IAppManager, asks it for the assets of the stored package
 * name and returns the result.
 */
package app.broadcast;

import com.meta.libraries.appmanager.aidl.IAppManager;

public final class ManagerCallInvoker implements kotlin.jvm.functions.Function1 {
    public final String packageName;

    public ManagerCallInvoker(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            // A receiver of any other type fails here with ClassCastException.
            IAppManager iAppManager = (IAppManager) obj;
            Preconditions.checkNotNullParameter(iAppManager, 1);
            return iAppManager.getAssetsForPackage(this.packageName);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions from the binder call unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is. The return type
        // only lets callers write throw.
        throw (T) thrown;
    }
}
