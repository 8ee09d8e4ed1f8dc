/*
 * Function object that passes key and value to setLanguagePack on the app manager obtained from
 * its receiver, and rethrows any throwable unchanged.
 */
package app.broadcast;

public final class AssetStoreInvoker implements kotlin.jvm.functions.Function1 {
  public final String key;
  public final String value;

  public AssetStoreInvoker(final String key, final String value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public final Object invoke(final Object receiver) {
    try {
      Preconditions.toAppManager(receiver).setLanguagePack(key, value);
      // TRUE comes back only when setLanguagePack returned without throwing, because the catch
      // never returns.
      return Boolean.TRUE;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Rethrows checked exceptions from the service call without declaring them.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
