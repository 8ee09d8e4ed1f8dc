/*
 * Supplies the injector with the get-current and set-current components and the provider-enabled
 * flag. Each component is built with the application context through LazyFactory. The flag is read
 * from device config under a fixed key and is typed Boolean?, so callers must handle null.
 */
package horizon.platform.service.languagepack

import app.broadcast.ActionType
import app.broadcast.ApplicationHolder
import app.broadcast.DeviceConfigFetcher
import app.broadcast.LambdaBase
import app.broadcast.LazyFactory

import com.facebook.inject.InjectorModule
import com.facebook.inject.ProviderMethod
import com.facebook.inject.ScopedOn

import kotlin.jvm.JvmStatic

@InjectorModule
object LanguagePackModule {

    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideGetCurrent(): GetCurrent = getCurrent

    private val getCurrent: GetCurrentImpl by
            LazyFactory.create(
                    ActionType.LAZY_INIT,
            ) {
                GetCurrentImpl(ApplicationHolder.getApplication())
            }

    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideSetCurrent(): SetCurrent = setCurrent

    private val setCurrent: SetCurrentImpl by
            LazyFactory.create(
                    ActionType.LAZY_INIT,
            ) {
                SetCurrentImpl(ApplicationHolder.getApplication())
            }

    /**
     * The LanguagePackProviderEnabled tag lets injection sites ask for this specific Boolean
     * rather than any Boolean binding.
     */
    @LanguagePackProviderEnabled
    @ProviderMethod
    @JvmStatic
    fun providerEnabled(): Boolean? =
            deviceConfigFetcher.getBoolean("horizon_platform_sdk:language_pack_provider_enabled")

    private val deviceConfigFetcher: DeviceConfigFetcher by
            LazyFactory.create(
                    ActionType.LAZY_INIT,
            ) {
                DeviceConfigFetcher.defaultValue()
            }

    const val TAG = "LanguagePackModule"
}
