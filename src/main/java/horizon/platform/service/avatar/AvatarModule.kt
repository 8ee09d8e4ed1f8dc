/*
 * Supplies injection bindings for the avatar service: a nullable feature flag read from device
 * config and one LaunchAvatarEditorImpl built from the application context. Both are created
 * lazily on first use with no synchronization, so the first access is expected to come from a
 * single thread.
 */
package horizon.platform.service.avatar

import app.broadcast.ApplicationHolder
import app.broadcast.DeviceConfigFetcher
import com.facebook.inject.InjectorModule
import com.facebook.inject.ProviderMethod
import com.facebook.inject.ScopedOn

@InjectorModule
@Suppress("unused")
object AvatarModule {
  const val TAG = "AvatarModule"

  private val deviceConfigFetcherDelegate =
      lazy<DeviceConfigFetcher>(LazyThreadSafetyMode.NONE) {
        DeviceConfigFetcher.defaultValue()
      }

  private val deviceConfigFetcher: DeviceConfigFetcher by deviceConfigFetcherDelegate

  @AvatarProviderEnabled
  @ProviderMethod
  @JvmStatic
  fun providerEnabled(): Boolean? {
    return deviceConfigFetcher.getBoolean("horizon_platform_sdk:avatar_provider_enabled")
  }

  private val launchAvatarEditorDelegate =
      lazy(LazyThreadSafetyMode.NONE) {
        val context = ApplicationHolder.getApplication()
        // Created once, so every call to provideLaunchAvatarEditor returns this same instance.
        LaunchAvatarEditorImpl(context)
      }

  private val launchAvatarEditor: LaunchAvatarEditorImpl by launchAvatarEditorDelegate

  @JvmStatic
  @ScopedOn
  @ProviderMethod
  fun provideLaunchAvatarEditor(): LaunchAvatarEditor {
    return launchAvatarEditor
  }
}
