/*
 * Runs the service's trusted-binder assertion when invoked, doing nothing once the weakly
 * referenced service is collected.
 */
package app.broadcast

import java.lang.ref.WeakReference

class ServiceBinderIdentityCheck(private val serviceRef: WeakReference<SecureLifecycleService>) : () -> Unit {

    override fun invoke() {
        val service = this.serviceRef.get()
        if (service != null) {
            service.assertTrustedBinderIdentity()
        }
    }
}
