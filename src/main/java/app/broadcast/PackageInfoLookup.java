/*
 * Callable that asks a given app manager for the byte size reported for the stored request; the
 * int result comes back boxed, matching the fetcher's Integer cast.
 */
package app.broadcast;

import com.meta.libraries.appmanager.aidl.IAppManager;
import com.meta.libraries.appmanager.aidl.PackageInfoArg;
import kotlin.jvm.functions.Function1;

public final class PackageInfoLookup implements Function1<IAppManager, Object> {
  public final PackageInfoArg request;

  public PackageInfoLookup(PackageInfoArg arg) {
    this.request = arg;
  }

  @Override
  public final Object invoke(IAppManager manager) {
    try {
      PackageInfoArg arg = this.request;
      Preconditions.checkNotNullParameter(manager, 1);

      return manager.getPackageInfoByteSize(arg);
    } catch (Throwable undeclared) {
      // Checked remote exceptions escape unchanged through rethrow, which never returns.
      throw rethrow(undeclared);
    }
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
