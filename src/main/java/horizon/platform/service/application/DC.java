package horizon.platform.service.application;

/**
 * Holds string keys grouped by config name. Each key is the group's __CONFIG__ value, a colon and
 * the key's own name. Because every part is a compile-time constant, each key is itself a constant
 * string that can be used as a switch label, and it is inlined into any class that reads it.
 * Changing a value therefore needs those classes to be recompiled.
 */
public final class DC {

  /**
   * Every key in this group begins with "oculus_platform_sdk:".
   */
  public static class oculus_platform_sdk {
    public static final String __CONFIG__ = "oculus_platform_sdk";
    /**
     * For example, this key resolves to "oculus_platform_sdk:is_events_enabled".
     */
    public static final String is_events_enabled = __CONFIG__ + ":is_events_enabled";
    public static final String oc_launchotherapp_skip_update_check = __CONFIG__ + ":oc_launchotherapp_skip_update_check";
    public static final String oc_launchotherapp_sendingapp_blocklist = __CONFIG__ + ":oc_launchotherapp_sendingapp_blocklist";
    public static final String oc_launchotherapp_receivingapp_blocklist = __CONFIG__ + ":oc_launchotherapp_receivingapp_blocklist";
    public static final String oc_launchotherapp_allow_applab = __CONFIG__ + ":oc_launchotherapp_allow_applab";
    public static final String oc_launchotherapp_pass_appid = __CONFIG__ + ":oc_launchotherapp_pass_appid";
    public static final String oc_launchotherapp_validate_appid = __CONFIG__ + ":oc_launchotherapp_validate_appid";
  }

  /**
   * Every key in this group begins with "horizon_platform_sdk:". Renaming __CONFIG__ changes every
   * key in the group at once.
   */
  public static class horizon_platform_sdk {
    public static final String __CONFIG__ = "horizon_platform_sdk";
    /**
     * For example, this key resolves to "horizon_platform_sdk:application_provider_enabled". The
     * colon separates the group from the key, so the group name must not contain one.
     */
    public static final String application_provider_enabled = __CONFIG__ + ":application_provider_enabled";
    public static final String achievements_provider_enabled = __CONFIG__ + ":achievements_provider_enabled";
    public static final String users_provider_enabled = __CONFIG__ + ":users_provider_enabled";
    public static final String leaderboards_provider_enabled = __CONFIG__ + ":leaderboards_provider_enabled";
    public static final String group_presence_provider_enabled = __CONFIG__ + ":group_presence_provider_enabled";
    public static final String challenges_provider_enabled = __CONFIG__ + ":challenges_provider_enabled";
    public static final String user_age_category_provider_enabled = __CONFIG__ + ":user_age_category_provider_enabled";
    public static final String iap_provider_enabled = __CONFIG__ + ":iap_provider_enabled";
    public static final String consent_provider_enabled = __CONFIG__ + ":consent_provider_enabled";
    public static final String language_pack_provider_enabled = __CONFIG__ + ":language_pack_provider_enabled";
    public static final String avatar_provider_enabled = __CONFIG__ + ":avatar_provider_enabled";
    public static final String asset_file_provider_enabled = __CONFIG__ + ":asset_file_provider_enabled";

    /**
     * Splitting the concatenation across two lines, as here, does not change the resulting
     * constant.
     */
    public static final String notification_provider_enabled = __CONFIG__ + ":notification_provider_enabled";
    public static final String application_lifecycle_provider_enabled =
      __CONFIG__ + ":application_lifecycle_provider_enabled";
    public static final String voip_provider_enabled = __CONFIG__ + ":voip_provider_enabled";
    public static final String in_app_analytics_provider_enabled =
      __CONFIG__ + ":in_app_analytics_provider_enabled";
    public static final String abuse_report_provider_enabled = __CONFIG__ + ":abuse_report_provider_enabled";
    public static final String device_application_integrity_provider_enabled =
      __CONFIG__ + ":device_application_integrity_provider_enabled";
    /**
     * Keys ending in _api_enabled are distinct strings from the matching _provider_enabled keys,
     * so each one is looked up separately.
     */
    public static final String application_api_enabled = __CONFIG__ + ":application_api_enabled";
    public static final String group_presence_api_enabled = __CONFIG__ + ":group_presence_api_enabled";
    public static final String users_api_enabled = __CONFIG__ + ":users_api_enabled";
    public static final String enable_notify_auth_url =
      __CONFIG__ + ":enable_notify_auth_url";

    public static final String rate_and_review_enabled = __CONFIG__ + ":rate_and_review_enabled";
    public static final String hzpsdk_device_notif_builder_enabled =
      __CONFIG__ + ":hzpsdk_device_notif_builder_enabled";
    public static final String hzpsdk_device_notif_actions_enabled =
      __CONFIG__ + ":hzpsdk_device_notif_actions_enabled";
    public static final String hzpsdk_push_notif_unregister =
      __CONFIG__ + ":hzpsdk_push_notif_unregister";
    public static final String hzpsdk_device_notif_toast_only =
      __CONFIG__ + ":hzpsdk_device_notif_toast_only";
    public static final String hzpsdk_achievement_share_notif_enabled =
      __CONFIG__ + ":hzpsdk_achievement_share_notif_enabled";
    /**
     * This key follows the same group-and-colon format as the others even though its name does not
     * end in _enabled.
     */
    public static final String hzpsdk_whitelist_pkgs = __CONFIG__ + ":hzpsdk_whitelist_pkgs";
    public static final String hzpsdk_app_wakeup_notification =
      __CONFIG__ + ":hzpsdk_app_wakeup_notification";
    public static final String horizon_platform_service_enabled =
      __CONFIG__ + ":horizon_platform_service_enabled";
    /**
     * This key differs from hzpsdk_app_wakeup_notification only by its _cache suffix, so the two
     * never collide.
     */
    public static final String hzpsdk_app_wakeup_notification_cache =
      __CONFIG__ + ":hzpsdk_app_wakeup_notification_cache";
    public static final String psdk_evo_dev_enabled = __CONFIG__ + ":psdk_evo_dev_enabled";

    /**
     * The group name appears twice in this key's text: once from __CONFIG__ and once in the key's
     * own name.
     */
    public static final String horizon_platform_sdk_avacam_settings = __CONFIG__ + ":horizon_platform_sdk_avacam_settings";

    /**
     * A new key must use a name that no other key in the group already uses, or the two would
     * resolve to the same string.
     */
    public static final String presence_service_onboard_enabled = __CONFIG__ + ":presence_service_onboard_enabled";
  }
}
