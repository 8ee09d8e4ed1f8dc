/*
 * Supplies the entitlements injection bindings: one GetIsViewerEntitledImpl, built from the
 * application context on first request and reused afterwards, and a Boolean tagged
 * EntitlementsProviderEnabled that is always true.
 */
package horizon.platform.service.entitlements

import app.broadcast.ActionType
import app.broadcast.ApplicationHolder
import app.broadcast.LazyFactory
import com.facebook.inject.InjectorModule
import com.facebook.inject.ProviderMethod
import com.facebook.inject.ScopedOn
import kotlin.jvm.JvmStatic

@InjectorModule
object EntitlementsModule {
  const val TAG = "EntitlementsModule"

  /**
   * LAZY_INIT defers construction until getIsViewerEntitled is first read, and the application
   * context is fetched only then.
   */
  private val getIsViewerEntitledDelegate: Lazy<GetIsViewerEntitledImpl> =
      LazyFactory.create<GetIsViewerEntitledImpl>(ActionType.LAZY_INIT) {
        val context = ApplicationHolder.getApplication()
        GetIsViewerEntitledImpl(context)
      }

  private val getIsViewerEntitled: GetIsViewerEntitledImpl
    get() = getIsViewerEntitledDelegate.value

  @ScopedOn
  @JvmStatic
  @ProviderMethod
  fun provideGetIsViewerEntitled(): GetIsViewerEntitled {
    return getIsViewerEntitled
  }

  @JvmStatic
  @EntitlementsProviderEnabled
  @ProviderMethod
  fun providerEnabled(): Boolean? {
    return true
  }
}
