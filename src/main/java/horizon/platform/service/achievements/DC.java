/*
 * Groups string keys into nested classes, one per configuration name: each nested class holds that
 * name in __CONFIG__, and every other constant in it is that same name, a colon, and the
 * constant's own identifier. Nothing here reads or resolves the keys; other code passes them on.
 * All fields are static final Strings set from literals, so they are compile-time constants that
 * the Java compiler copies into each class that uses them. A changed value therefore only reaches
 * that code after it is recompiled.
 */
package horizon.platform.service.achievements;

/**
 * Declared final and has no instance members; only the nested classes hold data.
 */
public final class DC {

  /**
   * Key group whose prefix is "rl_dev_monetization_user"; both of its keys follow the prefix,
   * colon, identifier pattern.
   */
  public static class rl_dev_monetization_user {
    /**
     * The bare group name, with no colon; each key below starts with this value followed by ":".
     */
    public static final String __CONFIG__ = "rl_dev_monetization_user";
    public static final String oc_achievement_based_tbyb_client = "rl_dev_monetization_user:oc_achievement_based_tbyb_client";
    public static final String oc_tbyb_expiration_manager = "rl_dev_monetization_user:oc_tbyb_expiration_manager";
  }

  /**
   * Largest group here, with every key prefixed "horizon_platform_sdk:". When adding a key, make
   * the string equal to this prefix plus the field name so it follows the same pattern as every
   * existing entry.
   */
  public static class horizon_platform_sdk {
    /**
     * Plays the same role as the other group's __CONFIG__: it is the prefix that the keys below
     * repeat before their colon.
     */
    public static final String __CONFIG__ = "horizon_platform_sdk";
    public static final String abuse_report_provider_enabled = "horizon_platform_sdk:abuse_report_provider_enabled";
    public static final String achievements_provider_enabled = "horizon_platform_sdk:achievements_provider_enabled";
    public static final String application_api_enabled = "horizon_platform_sdk:application_api_enabled";
    public static final String application_lifecycle_provider_enabled = "horizon_platform_sdk:application_lifecycle_provider_enabled";
    public static final String application_provider_enabled = "horizon_platform_sdk:application_provider_enabled";
    public static final String asset_file_provider_enabled = "horizon_platform_sdk:asset_file_provider_enabled";
    public static final String avatar_provider_enabled = "horizon_platform_sdk:avatar_provider_enabled";
    public static final String challenges_provider_enabled = "horizon_platform_sdk:challenges_provider_enabled";
    public static final String consent_provider_enabled = "horizon_platform_sdk:consent_provider_enabled";
    public static final String device_application_integrity_provider_enabled = "horizon_platform_sdk:device_application_integrity_provider_enabled";
    public static final String enable_notify_auth_url = "horizon_platform_sdk:enable_notify_auth_url";
    public static final String group_presence_api_enabled = "horizon_platform_sdk:group_presence_api_enabled";
    public static final String group_presence_provider_enabled = "horizon_platform_sdk:group_presence_provider_enabled";
    public static final String horizon_platform_sdk_avacam_settings = "horizon_platform_sdk:horizon_platform_sdk_avacam_settings";
    public static final String horizon_platform_service_enabled = "horizon_platform_sdk:horizon_platform_service_enabled";
    public static final String hzpsdk_achievement_share_notif_enabled = "horizon_platform_sdk:hzpsdk_achievement_share_notif_enabled";
    public static final String hzpsdk_app_wakeup_notification = "horizon_platform_sdk:hzpsdk_app_wakeup_notification";
    public static final String hzpsdk_app_wakeup_notification_cache = "horizon_platform_sdk:hzpsdk_app_wakeup_notification_cache";
    public static final String hzpsdk_device_notif_actions_enabled = "horizon_platform_sdk:hzpsdk_device_notif_actions_enabled";
    public static final String hzpsdk_device_notif_builder_enabled = "horizon_platform_sdk:hzpsdk_device_notif_builder_enabled";
    public static final String hzpsdk_device_notif_toast_only = "horizon_platform_sdk:hzpsdk_device_notif_toast_only";
    public static final String hzpsdk_push_notif_unregister = "horizon_platform_sdk:hzpsdk_push_notif_unregister";
    /**
     * Field names match the text after the colon exactly, so a field and its key can be found with
     * the same text search.
     */
    public static final String hzpsdk_whitelist_pkgs = "horizon_platform_sdk:hzpsdk_whitelist_pkgs";
    public static final String iap_provider_enabled = "horizon_platform_sdk:iap_provider_enabled";
    public static final String in_app_analytics_provider_enabled = "horizon_platform_sdk:in_app_analytics_provider_enabled";
    public static final String language_pack_provider_enabled = "horizon_platform_sdk:language_pack_provider_enabled";
    public static final String leaderboards_provider_enabled = "horizon_platform_sdk:leaderboards_provider_enabled";
    public static final String notification_provider_enabled = "horizon_platform_sdk:notification_provider_enabled";
    public static final String presence_service_onboard_enabled = "horizon_platform_sdk:presence_service_onboard_enabled";
    public static final String psdk_evo_dev_enabled = "horizon_platform_sdk:psdk_evo_dev_enabled";
    public static final String rate_and_review_enabled = "horizon_platform_sdk:rate_and_review_enabled";
    public static final String user_age_category_provider_enabled = "horizon_platform_sdk:user_age_category_provider_enabled";
    public static final String users_api_enabled = "horizon_platform_sdk:users_api_enabled";
    public static final String users_provider_enabled = "horizon_platform_sdk:users_provider_enabled";
    public static final String voip_provider_enabled = "horizon_platform_sdk:voip_provider_enabled";
  }
}
