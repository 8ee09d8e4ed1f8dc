/*
 * Declares a trigger Binder interface whose nested Proxy only returns the remote IBinder it
 * stores.
 */
package vendor.meta.parfait;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Binder interface for triggers. */
public interface ITrigger extends IInterface {

  abstract class Stub extends Binder implements ITrigger {

    public static final class Proxy implements ITrigger {

      /**
       * Null until a caller assigns it.
       */
      public IBinder remote;

      @Override
      public final IBinder asBinder() {
        return remote;
      }
    }
  }
}
