/*
 * Stand-in for the client side of OVRService's AIDL interface (com.lorletix.horizon, a device
 * service): only what the group presence provider uses. Callers transact raw codes on
 * Stub.Proxy.getBinder(); the stand-in service (stubs/java) answers them in onTransact.
 */
package com.lorletix.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface OVRServiceInterface extends IInterface {
  String DESCRIPTOR = "com.lorletix.aidl.OVRServiceInterface";

  /**
   * No constructor attaches DESCRIPTOR, so asInterface wraps even an in-process Stub in Proxy,
   * whereas AIDL-generated stubs return themselves.
   */
  abstract class Stub extends Binder implements OVRServiceInterface {
    @Override
    public IBinder asBinder() {
      return this;
    }

    public static OVRServiceInterface asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface local = binder.queryLocalInterface(DESCRIPTOR);
      if (local instanceof OVRServiceInterface) {
        return (OVRServiceInterface) local;
      }
      return new Proxy(binder);
    }

    public static class Proxy implements OVRServiceInterface {
      private final IBinder remote;

      public Proxy(IBinder remote) {
        this.remote = remote;
      }

      public IBinder getBinder() {
        return remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }
    }
  }
}
