/*
 * Function object that calls getPackageInfoById with packageInfoArg and packageName on the app
 * manager obtained from its receiver. It returns the result unchanged, and any throwable is
 * rethrown as is. PackageInfoArgTask builds one and runs it through CommonUtils.callWithClient.
 */
package app.broadcast;

import com.meta.libraries.appmanager.aidl.PackageInfoArg;
import kotlin.jvm.functions.Function1;

public final class PackageInfoArgFunction implements Function1 {
  public final String packageName;
  public final PackageInfoArg packageInfoArg;

  /**
   * The constructor takes the argument first and the name second, matching the service call rather
   * than the field order.
   */
  public PackageInfoArgFunction(final PackageInfoArg packageInfoArg, final String packageName) {
    this.packageName = packageName;
    this.packageInfoArg = packageInfoArg;
  }

  @Override
  public final Object invoke(final Object receiver) {
    try {
      return Preconditions.toAppManager(receiver).getPackageInfoById(packageInfoArg, packageName);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Rethrows checked exceptions from the service call without declaring them.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
