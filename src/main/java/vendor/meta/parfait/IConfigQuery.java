/*
 * Declares a config-query Binder interface whose nested Proxy holds a remote IBinder and hands it
 * back from asBinder.
 */
package vendor.meta.parfait;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Binder interface for config queries. */
public interface IConfigQuery extends IInterface {

  abstract class Stub extends Binder implements IConfigQuery {

    public static final class Proxy implements IConfigQuery {

      /**
       * Stays null until a caller assigns it.
       */
      public IBinder remote;

      @Override
      public final IBinder asBinder() {
        return remote;
      }
    }
  }
}
