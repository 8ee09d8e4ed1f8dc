/*
 * Supplies the in-app purchase components to the injector. Two provider methods hand out
 * implementations held by this module, and a third reads a device config flag bound under the
 * IapProviderEnabled qualifier.
 */
package horizon.platform.service.iap

import android.app.Application
import app.broadcast.ApplicationHolder
import app.broadcast.DeviceConfigFetcher
import app.broadcast.LazyFactory
import app.broadcast.ActionType
import com.facebook.inject.InjectorModule
import com.facebook.inject.ProviderMethod
import com.facebook.inject.ScopedOn
import kotlin.jvm.JvmStatic

@InjectorModule
object IapModule {
    const val TAG = "IapModule"

    @JvmStatic
    @ProviderMethod
    @ScopedOn
    fun provideCheckoutLauncher(): CheckoutLauncher {
        return checkoutLauncher
    }

    @JvmStatic
    @ProviderMethod
    @ScopedOn
    fun providePurchaseFetcher(): PurchaseFetcher {
        return purchaseFetcher
    }

    @JvmStatic
    @ProviderMethod
    @IapProviderEnabled
    fun providerEnabled(): Boolean? {
        // Reads the flag through the module's deviceConfigFetcher. The return type is nullable, so
        // injected callers must handle null as well as true and false.
        return DeviceConfigFetcher.getBoolean(
            deviceConfigFetcher,
            "horizon_platform_sdk:iap_provider_enabled"
        )
    }

    private val deviceConfigFetcher: DeviceConfigFetcher by LazyFactory.create(ActionType.LAZY_INIT) {
        DeviceConfigFetcher.defaultValue()
    }

    /**
     * Both implementations are built from the Application returned by ApplicationHolder. That call
     * runs inside the delegate block, not when the object is first loaded.
     */
    private val checkoutLauncher: CheckoutLauncherImpl by LazyFactory.create(ActionType.LAZY_INIT) {
        val appContext: Application = ApplicationHolder.getApplication()
        CheckoutLauncherImpl(appContext)
    }

    private val purchaseFetcher: PurchaseFetcherImpl by LazyFactory.create(ActionType.LAZY_INIT) {
        val appContext: Application = ApplicationHolder.getApplication()
        PurchaseFetcherImpl(appContext)
    }
}
