/*
 * Supplies injector bindings for notifications: on/off flags read from device config, one lazily
 * built DeviceNotificationImpl, and a key-to-list map parsed from a JSON config string. The two
 * config-backed flag providers share one lazily created DeviceConfigFetcher. The package map
 * instead builds a new device config from the application on every call. The provider-enabled
 * binding is fixed at true.
 */
package horizon.platform.service.notifications

import android.util.Log
import app.broadcast.ApplicationHolder
import app.broadcast.DeviceConfigFetcher
import app.broadcast.DeviceConfigFactory
import com.facebook.inject.InjectorModule
import com.facebook.inject.ProviderMethod
import com.facebook.inject.ScopedOn
import kotlin.jvm.JvmStatic
import org.json.JSONObject

@InjectorModule
object NotificationsModule {

  private const val TAG = "NotificationsModule"

  /**
   * Created on the first flag lookup and then reused by both flag providers.
   */
  private val deviceConfigFetcher: DeviceConfigFetcher by lazy {
    DeviceConfigFetcher.defaultValue()
  }

  @JvmStatic
  @ProviderMethod
  @NotificationsDevelopmentModeEnabled
  fun NotificationsDevelopmentModeEnabled(): Boolean? {
    return DeviceConfigFetcher.getBoolean(deviceConfigFetcher, "horizon_platform_sdk:psdk_evo_dev_enabled")
  }

  @JvmStatic
  @ProviderMethod
  @ScopedOn
  fun provideDeviceNotification(): DeviceNotification {
    return deviceNotification
  }

  /**
   * Built on the first request, so provideDeviceNotification returns this same instance each time.
   */
  private val deviceNotification: DeviceNotificationImpl by lazy {
    DeviceNotificationImpl(ApplicationHolder.getApplication())
  }

  @JvmStatic
  @ProviderMethod
  @DeviceNotificationAPIEnabled
  fun deviceNotificationAPIEnabled(): Boolean? {
    return DeviceConfigFetcher.getBoolean(deviceConfigFetcher, "horizon_platform_sdk:hzpsdk_app_wakeup_notification")
  }

  @JvmStatic
  @ProviderMethod
  @NotificationsProviderEnabled
  fun providerEnabled(): Boolean? {
    // Constant, so this binding never follows device config.
    return true
  }
  
  /**
   * Reads the restricted-to-packages configuration for Notifications from device config.
   * The config is expected to be a JSON string with the following structure:
   * {
   *   "notifications": {
   *     "Key1": ["Value1", "Value2"],
   *     "Key2": ["Value3", "Value4"]
   *   }
   * }
   */
  @JvmStatic
  @ProviderMethod
  @NotificationsRestrictedToPackages
  fun getRestrictedToPackages(): Map<String, List<String>> {
    val configValue = DeviceConfigFactory.create(ApplicationHolder.getApplication())
        .getString("horizon_platform_sdk:hzpsdk_whitelist_pkgs")
    
    // An empty string skips parsing and returns the empty map.
    if (configValue.isNotEmpty()) {
      try {
        val json = JSONObject(configValue)
        // Without a notifications key, control falls through to the empty map below.
        if (json.has("notifications")) {
          val notificationsJson = json.getJSONObject("notifications")
          // Example: {"notifications":{"A":["x","y"]}} gives mapOf("A" to listOf("x","y")), while
          // a non-array value throws into the catch.
          return notificationsJson.keys().asSequence().associateWith { packageName ->
            val appIdsArray = notificationsJson.getJSONArray(packageName)
            List(appIdsArray.length()) { i -> appIdsArray.getString(i) }
          }
        }
      } catch (e: Exception) {
        // Malformed JSON or a wrong value type is logged here, and the method returns an empty
        // map.
        Log.e(TAG, "Failed to parse restricted to packages JSON: $configValue", e)
      }
    }

    return emptyMap()
  }
}
