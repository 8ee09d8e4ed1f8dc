/*
 * Holds string constants that name the keys of one configuration schema, so callers can refer to a
 * key through a field instead of retyping its text. The outer class only groups the nested class,
 * which carries the schema name and one constant per key. No method here reads or writes these
 * values. Each is a compile-time constant, so javac copies the literal into any code that uses it,
 * and a changed value reaches that code only when it is recompiled. The users package holds a DC
 * with the same schema and the same key set.
 */
package horizon.platform.service.useragecategory;

/** A configuration helper class for the config schema "horizon_platform_sdk"

    This class provides string constants for the keys of that schema.
 */
public final class DC {
  /**
   * Nested class named after the schema. Each key field's value is the schema name, a colon and
   * then the field's own name: the field iap_provider_enabled, for example, holds
   * horizon_platform_sdk:iap_provider_enabled. A new key that follows this pattern keeps its field
   * name and its string in step.
   */
  public static class horizon_platform_sdk {
    /**
     * The bare schema name, with no colon and no key part. Every other value in this class starts
     * with this text.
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
    /**
     * Fields are sorted alphabetically by name, so horizon_platform_service_enabled comes before
     * hzpsdk_achievement_share_notif_enabled because o sorts ahead of z. Placing a new key by the
     * same rule keeps this list easy to compare line by line with the matching list in the users
     * package.
     */
    public static final String hzpsdk_achievement_share_notif_enabled = "horizon_platform_sdk:hzpsdk_achievement_share_notif_enabled";
    public static final String hzpsdk_app_wakeup_notification = "horizon_platform_sdk:hzpsdk_app_wakeup_notification";
    public static final String hzpsdk_app_wakeup_notification_cache = "horizon_platform_sdk:hzpsdk_app_wakeup_notification_cache";
    public static final String hzpsdk_device_notif_actions_enabled = "horizon_platform_sdk:hzpsdk_device_notif_actions_enabled";
    public static final String hzpsdk_device_notif_builder_enabled = "horizon_platform_sdk:hzpsdk_device_notif_builder_enabled";
    public static final String hzpsdk_device_notif_toast_only = "horizon_platform_sdk:hzpsdk_device_notif_toast_only";
    public static final String hzpsdk_push_notif_unregister = "horizon_platform_sdk:hzpsdk_push_notif_unregister";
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
    /**
     * Last key in the list. Each key string spells out the schema prefix in full rather than
     * building it from __CONFIG__, so renaming the schema means editing every line.
     */
    public static final String voip_provider_enabled = "horizon_platform_sdk:voip_provider_enabled";
  }
}
