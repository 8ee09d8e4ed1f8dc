/*
 * Callable that fetches a named asset from a given app manager, building the request payload from
 * the stored numeric id.
 */
package app.broadcast;

import com.meta.libraries.appmanager.aidl.AssetRequestPayload;
import com.meta.libraries.appmanager.aidl.IAppManager;

public final class AssetRequestTask implements kotlin.jvm.functions.Function1 {
  public final String assetName;
  public final long assetId;

  public AssetRequestTask(String name, long id) {
    this.assetName = name;
    this.assetId = id;
  }

  @Override
  public final Object invoke(Object param1) {
    try {
      String name = this.assetName;
      long id = this.assetId;
      IAppManager manager = Preconditions.toAppManager(param1);
      // The id travels as its decimal string, e.g. 42 becomes "42", and the second payload
      // argument is always 0 here.
      AssetRequestPayload payload = AssetRequestPayload.create(String.valueOf(id), 0);
      return manager.getAsset(payload, name);
    } catch (Throwable undeclared) {
      // rethrow never returns; writing throw only keeps the compiler satisfied.
      throw rethrow(undeclared);
    }
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
