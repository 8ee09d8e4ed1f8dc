/*
 * Function object that asks the app manager obtained from its receiver for an asset setting under
 * key. The payload holds numericValue as decimal text, created with a flag of 0. It returns the
 * reply and rethrows any throwable as is.
 */
package app.broadcast;

import com.meta.libraries.appmanager.aidl.AssetRequestPayload;

public final class TimedAssetRequestFunction implements kotlin.jvm.functions.Function1 {
    public final String key;
    public final long numericValue;

    public TimedAssetRequestFunction(String key, long numericValue) {
        this.key = key;
        this.numericValue = numericValue;
    }

    @Override
    public final Object invoke(Object receiver) {
        try {
            // For example, numericValue 1500 is sent as the string "1500"; AssetRequestInvoker
            // creates its payload with 1 instead of 0.
            return Preconditions.toAppManager(receiver).getAssetSetting(AssetRequestPayload.create(String.valueOf(this.numericValue), 0), this.key);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions from the service call without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
