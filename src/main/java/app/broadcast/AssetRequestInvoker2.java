package app.broadcast;

import com.meta.libraries.appmanager.aidl.AssetRequestPayload;

/**
 * Invoker that asks the app manager passed to invoke for one asset of packageName.
 */
public final class AssetRequestInvoker2 implements kotlin.jvm.functions.Function1 {
    public final String packageName;
    public final String assetPath;

    public AssetRequestInvoker2(String str, String str2) {
        this.packageName = str;
        this.assetPath = str2;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            String str = this.packageName;
            String str2 = this.assetPath;
            // The payload takes assetPath first and then 1, and packageName goes separately as
            // getAsset's second argument.
            return Preconditions.toAppManager(obj).getAsset(AssetRequestPayload.create(str2, 1), str);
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
