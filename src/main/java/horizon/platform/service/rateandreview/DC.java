package horizon.platform.service.rateandreview;

/**
 * Config key constants for the one config named by __CONFIG__.
 */
public final class DC {
  /**
   * The values are the config name, a colon, and the field name, for example
   * "horizon_platform_sdk:rate_and_review_enabled".
   */
  public static class horizon_platform_sdk {
    /**
     * This is the only entry without a colon: the bare config name, not a parameter key.
     */
    public static final String __CONFIG__ = "horizon_platform_sdk";
    /**
     * Names are sorted alphabetically. The same list appears in
     * horizon.platform.service.pushnotification.DC, so any key added, renamed or removed here must
     * change there too. A value edited without its field name leaves the name pointing at another
     * parameter. Keeping value equal to prefix plus name means either spelling finds the key in a
     * search.
     */
    public static final String abuse_report_provider_enabled =
        "horizon_platform_sdk:abuse_report_provider_enabled";
    public static final String achievements_provider_enabled =
        "horizon_platform_sdk:achievements_provider_enabled";
    public static final String application_api_enabled =
        "horizon_platform_sdk:application_api_enabled";
    public static final String application_lifecycle_provider_enabled =
        "horizon_platform_sdk:application_lifecycle_provider_enabled";
    public static final String application_provider_enabled =
        "horizon_platform_sdk:application_provider_enabled";
    public static final String asset_file_provider_enabled =
        "horizon_platform_sdk:asset_file_provider_enabled";
    public static final String avatar_provider_enabled = "horizon_platform_sdk:avatar_provider_enabled";
    public static final String challenges_provider_enabled =
        "horizon_platform_sdk:challenges_provider_enabled";
    public static final String consent_provider_enabled =
        "horizon_platform_sdk:consent_provider_enabled";
    public static final String device_application_integrity_provider_enabled =
        "horizon_platform_sdk:device_application_integrity_provider_enabled";
    public static final String enable_notify_auth_url =
        "horizon_platform_sdk:enable_notify_auth_url";
    public static final String group_presence_api_enabled =
        "horizon_platform_sdk:group_presence_api_enabled";
    public static final String group_presence_provider_enabled =
        "horizon_platform_sdk:group_presence_provider_enabled";
    public static final String horizon_platform_sdk_avacam_settings =
        "horizon_platform_sdk:horizon_platform_sdk_avacam_settings";
    public static final String horizon_platform_service_enabled =
        "horizon_platform_sdk:horizon_platform_service_enabled";
    public static final String hzpsdk_achievement_share_notif_enabled =
        "horizon_platform_sdk:hzpsdk_achievement_share_notif_enabled";
    public static final String hzpsdk_app_wakeup_notification =
        "horizon_platform_sdk:hzpsdk_app_wakeup_notification";
    public static final String hzpsdk_app_wakeup_notification_cache =
        "horizon_platform_sdk:hzpsdk_app_wakeup_notification_cache";
    public static final String hzpsdk_device_notif_actions_enabled =
        "horizon_platform_sdk:hzpsdk_device_notif_actions_enabled";
    public static final String hzpsdk_device_notif_builder_enabled =
        "horizon_platform_sdk:hzpsdk_device_notif_builder_enabled";
    public static final String hzpsdk_device_notif_toast_only =
        "horizon_platform_sdk:hzpsdk_device_notif_toast_only";
    public static final String hzpsdk_push_notif_unregister =
        "horizon_platform_sdk:hzpsdk_push_notif_unregister";
    public static final String hzpsdk_whitelist_pkgs = "horizon_platform_sdk:hzpsdk_whitelist_pkgs";
    public static final String iap_provider_enabled = "horizon_platform_sdk:iap_provider_enabled";
    public static final String in_app_analytics_provider_enabled =
        "horizon_platform_sdk:in_app_analytics_provider_enabled";
    public static final String language_pack_provider_enabled =
        "horizon_platform_sdk:language_pack_provider_enabled";
    public static final String leaderboards_provider_enabled =
        "horizon_platform_sdk:leaderboards_provider_enabled";
    public static final String notification_provider_enabled =
        "horizon_platform_sdk:notification_provider_enabled";
    public static final String presence_service_onboard_enabled =
        "horizon_platform_sdk:presence_service_onboard_enabled";
    public static final String psdk_evo_dev_enabled = "horizon_platform_sdk:psdk_evo_dev_enabled";
    public static final String rate_and_review_enabled =
        "horizon_platform_sdk:rate_and_review_enabled";
    public static final String user_age_category_provider_enabled =
        "horizon_platform_sdk:user_age_category_provider_enabled";
    public static final String users_api_enabled = "horizon_platform_sdk:users_api_enabled";
    public static final String users_provider_enabled =
        "horizon_platform_sdk:users_provider_enabled";
    public static final String voip_provider_enabled = "horizon_platform_sdk:voip_provider_enabled";
  }
}
