/*
 * Callable that fetches one page of package info from a given app manager, starting at the
 * cursor's current offset and asking for pageSize entries.
 */
package app.broadcast;

import com.meta.libraries.appmanager.aidl.IAppManager;
import com.meta.libraries.appmanager.aidl.PackageInfoArg;
import kotlin.jvm.functions.Function1;

public final class PackageInfoPageLoader implements Function1<IAppManager, Object> {
  /**
   * Held by reference: the offset is read when invoke runs, so changes the caller makes before
   * then take effect.
   */
  public final PageOffset cursor;

  public final int pageSize;

  public final PackageInfoArg request;

  public PackageInfoPageLoader(PackageInfoArg arg, PageOffset offset, int size) {
    this.cursor = offset;
    this.pageSize = size;
    this.request = arg;
  }

  @Override
  public final Object invoke(IAppManager manager) {
    try {
      PageOffset cursor = this.cursor;
      int size = this.pageSize;
      PackageInfoArg arg = this.request;
      Preconditions.checkNotNullParameter(manager, 3);

      return manager.getAllPackageInfo(arg, cursor.offset, size);
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
