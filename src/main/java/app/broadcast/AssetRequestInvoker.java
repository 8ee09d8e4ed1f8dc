/*
 * Function object that converts its receiver with Preconditions.toAppManager and asks it for an
 * asset setting under key, sending value in an AssetRequestPayload created with 1. It returns the
 * reply unchanged, and any throwable from the call is rethrown as is.
 */
package app.broadcast;

import com.meta.libraries.appmanager.aidl.AssetRequestPayload;

public final class AssetRequestInvoker implements kotlin.jvm.functions.Function1 {
  public final String key;
  public final String value;

  public AssetRequestInvoker(final String key, final String value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public final Object invoke(final Object receiver) {
    try {
      return Preconditions.toAppManager(receiver)
              .getAssetSetting(AssetRequestPayload.create(value, 1), key);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Rethrows checked exceptions from the service call without declaring them.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast to T lets a checked exception leave invoke without a throws clause.
    throw (T) thrown;
  }
}
