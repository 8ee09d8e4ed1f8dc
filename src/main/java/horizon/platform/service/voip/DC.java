/*
 * Supplies configuration key strings, each formed as the section name, a colon, then the flag
 * name; for example users_api_enabled becomes "horizon_platform_sdk:users_api_enabled". All values
 * are compile-time constants, so code using them gets the text copied in and must be recompiled
 * after any change.
 */
package horizon.platform.service.voip;

public final class DC {
  public static class horizon_platform_sdk {
    /**
     * Section prefix shared by every key below; renaming it changes all of them at once.
     */
    public static final String __CONFIG__ = "horizon_platform_sdk";
    /**
     * Only the key text is defined here; nothing in this class reads or stores a flag value.
     */
    public static final String presence_service_onboard_enabled = __CONFIG__ + ":" + "presence_service_onboard_enabled";
    public static final String horizon_platform_service_enabled = __CONFIG__ + ":" + "horizon_platform_service_enabled";
    public static final String users_api_enabled = __CONFIG__ + ":" + "users_api_enabled";
    public static final String group_presence_api_enabled = __CONFIG__ + ":" + "group_presence_api_enabled";
    public static final String application_api_enabled = __CONFIG__ + ":" + "application_api_enabled";
    public static final String enable_notify_auth_url = __CONFIG__ + ":" + "enable_notify_auth_url";
    /**
     * The quoted name must match the key text exactly; a typo yields a different key and no
     * compile error.
     */
    public static final String horizon_platform_sdk_avacam_settings = __CONFIG__ + ":" + "horizon_platform_sdk_avacam_settings";
    public static final String rate_and_review_enabled = __CONFIG__ + ":" + "rate_and_review_enabled";
    public static final String psdk_evo_dev_enabled = __CONFIG__ + ":" + "psdk_evo_dev_enabled";
    /**
     * This key and its _cache variant differ only by suffix, so they are two distinct keys despite
     * the shared stem.
     */
    public static final String hzpsdk_app_wakeup_notification = __CONFIG__ + ":" + "hzpsdk_app_wakeup_notification";
    public static final String hzpsdk_app_wakeup_notification_cache = __CONFIG__ + ":" + "hzpsdk_app_wakeup_notification_cache";
    public static final String hzpsdk_push_notif_unregister = __CONFIG__ + ":" + "hzpsdk_push_notif_unregister";
    public static final String hzpsdk_whitelist_pkgs = __CONFIG__ + ":" + "hzpsdk_whitelist_pkgs";
    public static final String hzpsdk_device_notif_actions_enabled = __CONFIG__ + ":" + "hzpsdk_device_notif_actions_enabled";
    public static final String hzpsdk_device_notif_toast_only = __CONFIG__ + ":" + "hzpsdk_device_notif_toast_only";
    public static final String hzpsdk_device_notif_builder_enabled = __CONFIG__ + ":" + "hzpsdk_device_notif_builder_enabled";
    public static final String hzpsdk_achievement_share_notif_enabled = __CONFIG__ + ":" + "hzpsdk_achievement_share_notif_enabled";
    /**
     * From here to the end, every key follows the pattern section:area_provider_enabled, one per
     * provider area, for example "horizon_platform_sdk:iap_provider_enabled".
     */
    public static final String users_provider_enabled = __CONFIG__ + ":" + "users_provider_enabled";
    public static final String achievements_provider_enabled = __CONFIG__ + ":" + "achievements_provider_enabled";
    public static final String avatar_provider_enabled = __CONFIG__ + ":" + "avatar_provider_enabled";
    public static final String iap_provider_enabled = __CONFIG__ + ":" + "iap_provider_enabled";
    public static final String voip_provider_enabled = __CONFIG__ + ":" + "voip_provider_enabled";
    public static final String abuse_report_provider_enabled = __CONFIG__ + ":" + "abuse_report_provider_enabled";
    public static final String leaderboards_provider_enabled = __CONFIG__ + ":" + "leaderboards_provider_enabled";
    public static final String application_provider_enabled = __CONFIG__ + ":" + "application_provider_enabled";
    public static final String application_lifecycle_provider_enabled = __CONFIG__ + ":" + "application_lifecycle_provider_enabled";
    public static final String notification_provider_enabled = __CONFIG__ + ":" + "notification_provider_enabled";
    public static final String group_presence_provider_enabled = __CONFIG__ + ":" + "group_presence_provider_enabled";
    public static final String device_application_integrity_provider_enabled = __CONFIG__ + ":" + "device_application_integrity_provider_enabled";
    public static final String user_age_category_provider_enabled = __CONFIG__ + ":" + "user_age_category_provider_enabled";
    public static final String in_app_analytics_provider_enabled = __CONFIG__ + ":" + "in_app_analytics_provider_enabled";
    public static final String asset_file_provider_enabled = __CONFIG__ + ":" + "asset_file_provider_enabled";
    public static final String consent_provider_enabled = __CONFIG__ + ":" + "consent_provider_enabled";
    public static final String language_pack_provider_enabled = __CONFIG__ + ":" + "language_pack_provider_enabled";
    /**
     * A new key should keep the same __CONFIG__ + ":" + name form so it stays inside this
     * section's namespace.
     */
    public static final String challenges_provider_enabled = __CONFIG__ + ":" + "challenges_provider_enabled";
  }
}
