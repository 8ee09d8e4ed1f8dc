/*
 * Wraps one asset lookup as a Function1. invoke converts its receiver through
 * Preconditions.toAppManager and asks it for the asset named by assetPath in packageName.
 */
package app.broadcast;

import com.meta.libraries.appmanager.aidl.AssetRequestPayload;

/**
 * Invoker that asks the app manager passed to invoke for one asset of packageName.
 */
public final class AssetByNameRequestInvoker implements kotlin.jvm.functions.Function1 {
    public final String packageName;
    public final String assetPath;

    public AssetByNameRequestInvoker(String packageName, String assetPath) {
        this.packageName = packageName;
        this.assetPath = assetPath;
    }

    @Override
    public final Object invoke(Object receiver) {
        try {
            // The payload takes assetPath first and then 1, and packageName goes separately as
            // getAsset's second argument.
            return Preconditions.toAppManager(receiver).getAsset(AssetRequestPayload.create(assetPath, 1), packageName);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions from the binder call unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast checks nothing and the original throwable leaves unchanged. The
        // throw at the call site is never reached.
        throw (T) thrown;
    }
}
