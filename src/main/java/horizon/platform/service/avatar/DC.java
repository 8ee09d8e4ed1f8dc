package horizon.platform.service.avatar;

/** Contains the config keys */
public final class DC {

    /**
     * The nested class name and the __CONFIG__ value are both horizon_platform_sdk. Every key
     * below is that name, a colon, then the field name. For example, avatar_provider_enabled
     * becomes "horizon_platform_sdk:avatar_provider_enabled". The same strings appear in the DC
     * classes of the challenges and deviceapplicationintegrity packages, so editing a value only
     * here makes the packages read different keys.
     */
    public static class horizon_platform_sdk {

        /** Horizon platform SDK */
        public static final String __CONFIG__ = "horizon_platform_sdk";

        /** Abuse Report Provider enabled. */
        public static final String abuse_report_provider_enabled = "horizon_platform_sdk:abuse_report_provider_enabled";

        /** Achievements Provider enabled. */
        public static final String achievements_provider_enabled = "horizon_platform_sdk:achievements_provider_enabled";

        /** Application API enabled. */
        public static final String application_api_enabled = "horizon_platform_sdk:application_api_enabled";

        /** Application Lifecycle Provider enabled. */
        public static final String application_lifecycle_provider_enabled = "horizon_platform_sdk:application_lifecycle_provider_enabled";

        /** Application Provider enabled. */
        public static final String application_provider_enabled = "horizon_platform_sdk:application_provider_enabled";

        /** Asset File Provider enabled. */
        public static final String asset_file_provider_enabled = "horizon_platform_sdk:asset_file_provider_enabled";

        /** Avatar Provider enabled. */
        public static final String avatar_provider_enabled = "horizon_platform_sdk:avatar_provider_enabled";

        /** Challenges Provider enabled. */
        public static final String challenges_provider_enabled = "horizon_platform_sdk:challenges_provider_enabled";

        /** Consent Provider Enabled. */
        public static final String consent_provider_enabled = "horizon_platform_sdk:consent_provider_enabled";

        /** Device Application Integrity Provider Enabled. */
        public static final String device_application_integrity_provider_enabled = "horizon_platform_sdk:device_application_integrity_provider_enabled";

        /** Enable notify of authorization url. */
        public static final String enable_notify_auth_url = "horizon_platform_sdk:enable_notify_auth_url";

        /** Group Presence API enabled. */
        public static final String group_presence_api_enabled = "horizon_platform_sdk:group_presence_api_enabled";

        /** Group Presence Provider enabled. */
        public static final String group_presence_provider_enabled = "horizon_platform_sdk:group_presence_provider_enabled";

        /** Avacam settings. */
        public static final String horizon_platform_sdk_avacam_settings = "horizon_platform_sdk:horizon_platform_sdk_avacam_settings";

        /** Enables the Horizon Platform Service */
        public static final String horizon_platform_service_enabled = "horizon_platform_sdk:horizon_platform_service_enabled";

        /** Achievement share notification enabled. */
        public static final String hzpsdk_achievement_share_notif_enabled = "horizon_platform_sdk:hzpsdk_achievement_share_notif_enabled";

        /** App wakeup notification. */
        public static final String hzpsdk_app_wakeup_notification = "horizon_platform_sdk:hzpsdk_app_wakeup_notification";

        /**
         * Follows the same rule: "horizon_platform_sdk:" followed by
         * hzpsdk_app_wakeup_notification_cache. It is a separate key from
         * hzpsdk_app_wakeup_notification just above, so the two are looked up independently.
         */
        public static final String hzpsdk_app_wakeup_notification_cache = "horizon_platform_sdk:hzpsdk_app_wakeup_notification_cache";

        /** Device notification actions are enabled if true */
        public static final String hzpsdk_device_notif_actions_enabled = "horizon_platform_sdk:hzpsdk_device_notif_actions_enabled";

        /** Should the notification builder be enabled. */
        public static final String hzpsdk_device_notif_builder_enabled = "horizon_platform_sdk:hzpsdk_device_notif_builder_enabled";

        /**
         * The key string is the field name after "horizon_platform_sdk:". Renaming the field
         * without the string, or the reverse, breaks the pattern the rest of the class keeps.
         */
        public static final String hzpsdk_device_notif_toast_only = "horizon_platform_sdk:hzpsdk_device_notif_toast_only";

        /**
         * Spelled as the config prefix, a colon and the field name, like every other constant
         * here.
         */
        public static final String hzpsdk_push_notif_unregister = "horizon_platform_sdk:hzpsdk_push_notif_unregister";

        /** Whitelisted packages. */
        public static final String hzpsdk_whitelist_pkgs = "horizon_platform_sdk:hzpsdk_whitelist_pkgs";

        /** IAP Provider enabled. */
        public static final String iap_provider_enabled = "horizon_platform_sdk:iap_provider_enabled";

        /** In-App Analytics Provider enabled. */
        public static final String in_app_analytics_provider_enabled = "horizon_platform_sdk:in_app_analytics_provider_enabled";

        /** Language Pack Provider enabled. */
        public static final String language_pack_provider_enabled = "horizon_platform_sdk:language_pack_provider_enabled";

        /** Leaderboards Provider enabled. */
        public static final String leaderboards_provider_enabled = "horizon_platform_sdk:leaderboards_provider_enabled";

        /** Notification Provider enabled. */
        public static final String notification_provider_enabled = "horizon_platform_sdk:notification_provider_enabled";

        /** Presence service onboarding enabled. */
        public static final String presence_service_onboard_enabled = "horizon_platform_sdk:presence_service_onboard_enabled";

        /**
         * The key keeps the field name under the horizon_platform_sdk prefix. The constants in
         * this class are in alphabetical order by field name.
         */
        public static final String psdk_evo_dev_enabled = "horizon_platform_sdk:psdk_evo_dev_enabled";

        /** Rate and Review enabled. */
        public static final String rate_and_review_enabled = "horizon_platform_sdk:rate_and_review_enabled";

        /** User Age Category Provider enabled. */
        public static final String user_age_category_provider_enabled = "horizon_platform_sdk:user_age_category_provider_enabled";

        /** Users API enabled. */
        public static final String users_api_enabled = "horizon_platform_sdk:users_api_enabled";

        /** User provider enabled. */
        public static final String users_provider_enabled = "horizon_platform_sdk:users_provider_enabled";

        /** VoIP Provider enabled. */
        public static final String voip_provider_enabled = "horizon_platform_sdk:voip_provider_enabled";
    }
}
