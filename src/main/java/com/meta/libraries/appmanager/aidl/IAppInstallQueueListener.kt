/*
 * A Binder listener type that declares no methods. Its Stub attaches itself under DESCRIPTOR when
 * constructed, so queryLocalInterface with that string returns the stub itself.
 */
package com.meta.libraries.appmanager.aidl

import android.os.Binder
import android.os.IBinder
import android.os.IInterface

/** Listener of the app install queue; no callback of it is used yet. */
interface IAppInstallQueueListener : IInterface {
    abstract class Stub : Binder(), IAppInstallQueueListener {
        init {
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder = this
    }

    companion object {
        const val DESCRIPTOR = "com.meta.libraries.appmanager.aidl.IAppInstallQueueListener"
    }
}
