/*
 * Defines string keys grouped by namespace, one nested class per namespace, with no logic, state
 * or methods of its own. Each nested class holds a __CONFIG__ constant naming the namespace. It
 * also holds key constants whose values are that namespace, a colon, and then the field's own
 * identifier. Callers reach a key through the enclosing class and the group, as in
 * DC.horizon_platform_sdk.iap_provider_enabled. Because the values are literal compile-time
 * constants, they are copied into the code that uses them rather than looked up at run time.
 */
package horizon.platform.service.grouppresence;

/**
 * DC is final and declares no members of its own, so all of its content is reached through its
 * static nested classes. Because they are static, a caller needs no instance of DC to name a key.
 * The class cannot be subclassed, but its nested classes are not final and could be.
 */
public final class DC {

    /**
     * Groups the keys whose text starts with "horizon_platform_sdk:". Its __CONFIG__ value is
     * exactly the class's own identifier, and each key's suffix is exactly the field's identifier.
     * Anyone adding a key here should keep both the prefix and the suffix matching, so that the
     * field name alone tells the reader the full string.
     */
    public static class horizon_platform_sdk {
        /**
         * Holds the namespace by itself, with no colon. Splitting any sibling key at its first
         * colon gives this value on the left. For example,
         * "horizon_platform_sdk:voip_provider_enabled" splits into "horizon_platform_sdk" and
         * "voip_provider_enabled". No namespace shown here contains a colon, so the first colon is
         * always the separator.
         */
        public static final String __CONFIG__ = "horizon_platform_sdk";
        /**
         * Worked example of the key rule: the prefix "horizon_platform_sdk", then ":", then the
         * field name "abuse_report_provider_enabled". The constant is a static final String set
         * from a literal, so javac copies the text into each class that reads it. After changing a
         * value, recompile every dependent class as well, or those classes keep the old text.
         */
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
        /**
         * This key and the next share the stem "group_presence_" but are separate strings, so a
         * value stored under one is not seen under the other. Code that matches keys by prefix
         * would catch both, while an exact lookup catches only one.
         */
        public static final String group_presence_api_enabled = "horizon_platform_sdk:group_presence_api_enabled";
        public static final String group_presence_provider_enabled = "horizon_platform_sdk:group_presence_provider_enabled";
        /**
         * The field name itself begins with the namespace, so the full key repeats
         * "horizon_platform_sdk" twice. It still follows the same namespace-colon-name rule as its
         * neighbours.
         */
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
         * Like every key here, this is only the name string; nothing in this class holds or checks
         * the value stored under it.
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
        /**
         * The keys in this group run in ascending character order of their names, with __CONFIG__
         * first because '_' (0x5F) sorts before 'a' (0x61). Keeping new entries in that order
         * makes it quick to see whether a key already exists.
         */
        public static final String voip_provider_enabled = "horizon_platform_sdk:voip_provider_enabled";
    }

    /**
     * Groups the keys whose text starts with "oculus_presence_service:". As in the other groups,
     * the __CONFIG__ value repeats the class identifier, and each key is that prefix plus ":" plus
     * the field's own name.
     */
    public static class oculus_presence_service {
        /**
         * Bare namespace for this group. It is the left-hand side of the first colon in each key
         * below, so it can be compared with a key's prefix to tell which group the key belongs to.
         */
        public static final String __CONFIG__ = "oculus_presence_service";
        /**
         * First key in name order for this group. It follows the same pattern as the rest:
         * "oculus_presence_service" + ":" + "active_status_grace_period_ms".
         */
        public static final String active_status_grace_period_ms = "oculus_presence_service:active_status_grace_period_ms";
        public static final String api_future_get_timeout_ms = "oculus_presence_service:api_future_get_timeout_ms";
        public static final String audio_pcm_queue_node_size = "oculus_presence_service:audio_pcm_queue_node_size";
        public static final String auth_get_direct_future_token = "oculus_presence_service:auth_get_direct_future_token";
        public static final String auth_system_cache_token = "oculus_presence_service:auth_system_cache_token";
        public static final String auth_system_log_networking_changes = "oculus_presence_service:auth_system_log_networking_changes";
        public static final String auth_system_retry_interval_cap_sec = "oculus_presence_service:auth_system_retry_interval_cap_sec";
        public static final String call_device_shutdown_on_screen_off = "oculus_presence_service:call_device_shutdown_on_screen_off";
        public static final String call_mic_set_request_debounce_ms = "oculus_presence_service:call_mic_set_request_debounce_ms";
        /**
         * This key sorts before the "calling_" keys that follow, because after "call" the next
         * characters are '_' (0x5F) and 'i' (0x69), and 0x5F is smaller.
         */
        public static final String call_voip_volume_set_request_debounce_ms = "oculus_presence_service:call_voip_volume_set_request_debounce_ms";
        public static final String calling_abort_on_watchdog_timeout = "oculus_presence_service:calling_abort_on_watchdog_timeout";
        public static final String calling_accept_if_join_same_party = "oculus_presence_service:calling_accept_if_join_same_party";
        public static final String calling_auth_before_telecom = "oculus_presence_service:calling_auth_before_telecom";
        public static final String calling_auth_retry_delay_sec = "oculus_presence_service:calling_auth_retry_delay_sec";
        public static final String calling_binder_timeout_sec = "oculus_presence_service:calling_binder_timeout_sec";
        public static final String calling_end_timeout_sec = "oculus_presence_service:calling_end_timeout_sec";
        public static final String calling_first_auth_delay_sec = "oculus_presence_service:calling_first_auth_delay_sec";
        public static final String calling_no_external_api_debounce = "oculus_presence_service:calling_no_external_api_debounce";
        public static final String calling_start_timeout_sec = "oculus_presence_service:calling_start_timeout_sec";
        public static final String calling_telecom_activation_strategy = "oculus_presence_service:calling_telecom_activation_strategy";
        public static final String calling_telecom_fallback_timeout_ms = "oculus_presence_service:calling_telecom_fallback_timeout_ms";
        public static final String calling_telecom_fallback_when_not_permitted = "oculus_presence_service:calling_telecom_fallback_when_not_permitted";
        public static final String calling_telecom_support_strategy = "oculus_presence_service:calling_telecom_support_strategy";
        public static final String calling_telecom_timeout_sec = "oculus_presence_service:calling_telecom_timeout_sec";
        public static final String calling_wait_idle_state = "oculus_presence_service:calling_wait_idle_state";
        public static final String cowatch_launch_app_on_user_action = "oculus_presence_service:cowatch_launch_app_on_user_action";
        public static final String cowatch_live_query_retries = "oculus_presence_service:cowatch_live_query_retries";
        public static final String cowatching_enable = "oculus_presence_service:cowatching_enable";
        public static final String crash_logs_in_statsd = "oculus_presence_service:crash_logs_in_statsd";
        public static final String crash_on_lq_timeout = "oculus_presence_service:crash_on_lq_timeout";
        public static final String deprecate_auto_home_travel = "oculus_presence_service:deprecate_auto_home_travel";
        public static final String deregister_telecom_connection_on_end_reject_idle_calls = "oculus_presence_service:deregister_telecom_connection_on_end_reject_idle_calls";
        public static final String enable_exception_handling_eglrenderer = "oculus_presence_service:enable_exception_handling_eglrenderer";
        public static final String generic_mediaprojection_atb_enabled = "oculus_presence_service:generic_mediaprojection_atb_enabled";
        public static final String has_rp_preq_fix_enabled = "oculus_presence_service:has_rp_preq_fix_enabled";
        public static final String hologram_call_debug_shortcircuit = "oculus_presence_service:hologram_call_debug_shortcircuit";
        public static final String hologram_call_preview_at_start = "oculus_presence_service:hologram_call_preview_at_start";
        /**
         * This key's text is a prefix of the next key's text. Lookups that compare whole strings
         * keep them apart, but a prefix or startsWith match on this key would also match
         * "hologram_calling_dont_connect_shell".
         */
        public static final String hologram_calling = "oculus_presence_service:hologram_calling";
        public static final String hologram_calling_dont_connect_shell = "oculus_presence_service:hologram_calling_dont_connect_shell";
        public static final String hologram_transport_type = "oculus_presence_service:hologram_transport_type";
        public static final String hyperspace_crash_on_repeated_call_release = "oculus_presence_service:hyperspace_crash_on_repeated_call_release";
        public static final String hyperspace_voip_end_state_if_already_ended = "oculus_presence_service:hyperspace_voip_end_state_if_already_ended";
        public static final String hzos_calling_acb_call_roster = "oculus_presence_service:hzos_calling_acb_call_roster";
        public static final String hzos_calling_end_all_calls_on_localcallid_mismatch = "oculus_presence_service:hzos_calling_end_all_calls_on_localcallid_mismatch";
        public static final String hzos_calling_hide_acb_while_call_panel_open = "oculus_presence_service:hzos_calling_hide_acb_while_call_panel_open";
        /**
         * This key and the one after it form another pair where one name is a prefix of the other.
         * Each is still its own key, stored and read on its own.
         */
        public static final String hzos_calling_revamp = "oculus_presence_service:hzos_calling_revamp";
        public static final String hzos_calling_revamp_allow_multiple_active = "oculus_presence_service:hzos_calling_revamp_allow_multiple_active";
        public static final String hzos_calling_revamp_direct_sp2sysux = "oculus_presence_service:hzos_calling_revamp_direct_sp2sysux";
        public static final String hzos_calling_show_callbar_info = "oculus_presence_service:hzos_calling_show_callbar_info";
        public static final String hzos_calling_show_hsr_everyone_mode = "oculus_presence_service:hzos_calling_show_hsr_everyone_mode";
        public static final String is_camera_to_screenshare_api_migration_enabled = "oculus_presence_service:is_camera_to_screenshare_api_migration_enabled";
        public static final String is_heartbeat_migrated_to_presence_service = "oculus_presence_service:is_heartbeat_migrated_to_presence_service";
        public static final String is_screenshare_audio_enabled = "oculus_presence_service:is_screenshare_audio_enabled";
        public static final String live_object_for_explicit_lq_presence_state = "oculus_presence_service:live_object_for_explicit_lq_presence_state";
        public static final String oc_green_dot_presence_read_consistency_logging_enabled = "oculus_presence_service:oc_green_dot_presence_read_consistency_logging_enabled";
        public static final String oc_green_dot_presence_upi_e2e_log_enabled = "oculus_presence_service:oc_green_dot_presence_upi_e2e_log_enabled";
        public static final String oc_rich_presence_heartbeat_disabled = "oculus_presence_service:oc_rich_presence_heartbeat_disabled";
        public static final String oc_rich_presence_modern_panel_writes_enabled = "oculus_presence_service:oc_rich_presence_modern_panel_writes_enabled";
        public static final String oc_rich_presence_panel_foreground_tracking_enabled = "oculus_presence_service:oc_rich_presence_panel_foreground_tracking_enabled";
        public static final String oc_rich_presence_read_from_session = "oculus_presence_service:oc_rich_presence_read_from_session";
        public static final String oc_rich_presence_upi_enabled = "oculus_presence_service:oc_rich_presence_upi_enabled";
        public static final String oculus_grant_outgoing_call_permission_on_init = "oculus_presence_service:oculus_grant_outgoing_call_permission_on_init";
        public static final String oculus_parties_enable_aui_mic_switcher_controls = "oculus_presence_service:oculus_parties_enable_aui_mic_switcher_controls";
        public static final String oculus_presence_auth_provider_sdk_strategy = "oculus_presence_service:oculus_presence_auth_provider_sdk_strategy";
        public static final String oculus_presence_calling_await_hyperspace_ms = "oculus_presence_service:oculus_presence_calling_await_hyperspace_ms";
        public static final String oculus_presence_cowatching_3p = "oculus_presence_service:oculus_presence_cowatching_3p";
        public static final String oculus_presence_deprecate_system_call_group = "oculus_presence_service:oculus_presence_deprecate_system_call_group";
        public static final String oculus_presence_live_query_timeout_ms = "oculus_presence_service:oculus_presence_live_query_timeout_ms";
        public static final String oculus_presence_log_pss = "oculus_presence_service:oculus_presence_log_pss";
        public static final String oculus_presence_panel_app_rich_presence_enabled = "oculus_presence_service:oculus_presence_panel_app_rich_presence_enabled";
        public static final String oculus_presence_parfait_cooldown_seconds = "oculus_presence_service:oculus_presence_parfait_cooldown_seconds";
        public static final String oculus_presence_parfait_trace_calls = "oculus_presence_service:oculus_presence_parfait_trace_calls";
        public static final String oculus_presence_party_manager_only_send_voip_data = "oculus_presence_service:oculus_presence_party_manager_only_send_voip_data";
        public static final String oculus_presence_pause_rich_presence_livequery = "oculus_presence_service:oculus_presence_pause_rich_presence_livequery";
        public static final String oculus_presence_shared_activity_gk = "oculus_presence_service:oculus_presence_shared_activity_gk";
        public static final String oculus_presence_use_auth_provider_sdk = "oculus_presence_service:oculus_presence_use_auth_provider_sdk";
        /**
         * This key sorts after "oculus_presence_use_auth_provider_sdk". At the first point where
         * the two differ, one has '_' (0x5F) and the other has 's' (0x73), so the underscore name
         * comes first.
         */
        public static final String oculus_presenceservice_enable_e2ee = "oculus_presence_service:oculus_presenceservice_enable_e2ee";
        public static final String oculus_revoke_outgoing_call_permission_on_init = "oculus_presence_service:oculus_revoke_outgoing_call_permission_on_init";
        public static final String participant_info_use_ocid = "oculus_presence_service:participant_info_use_ocid";
        public static final String parties_external_audio = "oculus_presence_service:parties_external_audio";
        public static final String parties_external_audio_mic_ver = "oculus_presence_service:parties_external_audio_mic_ver";
        public static final String parties_join_request_debounce_interval_ms = "oculus_presence_service:parties_join_request_debounce_interval_ms";
        public static final String parties_voip_update_timeout_ms = "oculus_presence_service:parties_voip_update_timeout_ms";
        public static final String pixel_streaming_set_data_with_fmq = "oculus_presence_service:pixel_streaming_set_data_with_fmq";
        public static final String pixel_streaming_stop_doff_delay_ms = "oculus_presence_service:pixel_streaming_stop_doff_delay_ms";
        public static final String pixel_streaming_use_media_projection_manager_ext = "oculus_presence_service:pixel_streaming_use_media_projection_manager_ext";
        public static final String pixel_streaming_use_synchronized_video_view = "oculus_presence_service:pixel_streaming_use_synchronized_video_view";
        public static final String presence_dgw_send_timeout_sec = "oculus_presence_service:presence_dgw_send_timeout_sec";
        public static final String presence_hs_reject_rings_while_preconnecting = "oculus_presence_service:presence_hs_reject_rings_while_preconnecting";
        public static final String presence_service_api_startup_timeout_sec = "oculus_presence_service:presence_service_api_startup_timeout_sec";
        public static final String presence_use_dgw = "oculus_presence_service:presence_use_dgw";
        public static final String register_shutdown_request_receiver_in_pps = "oculus_presence_service:register_shutdown_request_receiver_in_pps";
        /**
         * This key and the two after it share the stem "restart_presence_after_screen_off". Each
         * one names a separate entry, so setting one has no effect on the others under exact-match
         * lookup.
         */
        public static final String restart_presence_after_screen_off = "oculus_presence_service:restart_presence_after_screen_off";
        public static final String restart_presence_after_screen_off_device_uptime = "oculus_presence_service:restart_presence_after_screen_off_device_uptime";
        public static final String restart_presence_after_screen_off_timeout = "oculus_presence_service:restart_presence_after_screen_off_timeout";
        public static final String revamp_allow_multiple_activ_in_telecom = "oculus_presence_service:revamp_allow_multiple_activ_in_telecom";
        public static final String rich_presence_explicit_update = "oculus_presence_service:rich_presence_explicit_update";
        public static final String rich_presence_shared_library_enabled = "oculus_presence_service:rich_presence_shared_library_enabled";
        public static final String rsys_feature_magic_mic = "oculus_presence_service:rsys_feature_magic_mic";
        public static final String safe_binder_executor_timeout = "oculus_presence_service:safe_binder_executor_timeout";
        public static final String screenshare_atb_blocklist = "oculus_presence_service:screenshare_atb_blocklist";
        public static final String screenshare_use_synchronized_video_view = "oculus_presence_service:screenshare_use_synchronized_video_view";
        public static final String should_enable_audio_recording_in_mic_switcher = "oculus_presence_service:should_enable_audio_recording_in_mic_switcher";
        public static final String show_browser_background_call_ui = "oculus_presence_service:show_browser_background_call_ui";
        public static final String show_browser_background_screen_share_ui = "oculus_presence_service:show_browser_background_screen_share_ui";
        public static final String telecom_connection_registration_timeout = "oculus_presence_service:telecom_connection_registration_timeout";
        public static final String throw_on_aidl_timeout = "oculus_presence_service:throw_on_aidl_timeout";
        public static final String track_active_tasks = "oculus_presence_service:track_active_tasks";
        public static final String upi_polling_interval_s = "oculus_presence_service:upi_polling_interval_s";
        public static final String use_ambisonic_voip = "oculus_presence_service:use_ambisonic_voip";
        public static final String use_async_party_ipc_v1 = "oculus_presence_service:use_async_party_ipc_v1";
        public static final String use_graphql_cowatching_activity = "oculus_presence_service:use_graphql_cowatching_activity";
        public static final String use_native_presence_service_api = "oculus_presence_service:use_native_presence_service_api";
        /**
         * This key and the two after it are separate keys with a shared "video_calling_" stem. The
         * "height" key sorts before "width" because 'h' (0x68) comes before 'w' (0x77).
         */
        public static final String video_calling_max_fps = "oculus_presence_service:video_calling_max_fps";
        public static final String video_calling_res_height = "oculus_presence_service:video_calling_res_height";
        public static final String video_calling_res_width = "oculus_presence_service:video_calling_res_width";
        public static final String video_enable_pip = "oculus_presence_service:video_enable_pip";
        public static final String vr_travel_cowatch_client = "oculus_presence_service:vr_travel_cowatch_client";
        /**
         * The same field name appears again in the oculus_shared_horizon group with a different
         * prefix, so the two constants hold different strings. Static-importing both groups'
         * members makes the simple name ambiguous, and the compiler rejects unqualified use. Refer
         * to it as oculus_presence_service.youtube_cowatching_shared_activity_api to pick this
         * one.
         */
        public static final String youtube_cowatching_shared_activity_api = "oculus_presence_service:youtube_cowatching_shared_activity_api";
    }

    /**
     * Groups the keys whose text starts with "oculus_shared_horizon:". Its key layout and name
     * ordering match the other two groups.
     */
    public static class oculus_shared_horizon {
        /**
         * Bare namespace for this group, equal to the text before the colon in each key below and
         * to this nested class's identifier.
         */
        public static final String __CONFIG__ = "oculus_shared_horizon";
        /**
         * Worked example for this group: "oculus_shared_horizon" + ":" + "achievement_based_tbyb"
         * gives the stored literal. The suffix is the field name exactly as spelled.
         */
        public static final String achievement_based_tbyb = "oculus_shared_horizon:achievement_based_tbyb";
        public static final String adaptive_polling_interval = "oculus_shared_horizon:adaptive_polling_interval";
        public static final String anchor_discovery_batch_size = "oculus_shared_horizon:anchor_discovery_batch_size";
        public static final String enable_sps_client_auth = "oculus_shared_horizon:enable_sps_client_auth";
        public static final String frl_crash_report_collect_logs = "oculus_shared_horizon:frl_crash_report_collect_logs";
        public static final String functional_surface_killswitch = "oculus_shared_horizon:functional_surface_killswitch";
        public static final String hzpsdk_notification_provider = "oculus_shared_horizon:hzpsdk_notification_provider";
        public static final String object_collider_killswitch = "oculus_shared_horizon:object_collider_killswitch";
        public static final String oc_app_safety_binary_check = "oculus_shared_horizon:oc_app_safety_binary_check";
        public static final String oc_enable_package_integrity_syncservice = "oculus_shared_horizon:oc_enable_package_integrity_syncservice";
        public static final String oc_platform_sdk_telemetry = "oculus_shared_horizon:oc_platform_sdk_telemetry";
        public static final String oc_websafety_blackhole_offline_classifier = "oculus_shared_horizon:oc_websafety_blackhole_offline_classifier";
        public static final String oc_websafety_blackhole_online_classifier = "oculus_shared_horizon:oc_websafety_blackhole_online_classifier";
        public static final String oc_websafety_gsb_client = "oculus_shared_horizon:oc_websafety_gsb_client";
        public static final String oculus_anchor_lifecycle_management = "oculus_shared_horizon:oculus_anchor_lifecycle_management";
        public static final String oculus_anchor_lifecycle_multiuser_enabled = "oculus_shared_horizon:oculus_anchor_lifecycle_multiuser_enabled";
        public static final String oculus_aosp_crash_dialog_premium_ui = "oculus_shared_horizon:oculus_aosp_crash_dialog_premium_ui";
        public static final String oculus_battery_drain_service_enabled = "oculus_shared_horizon:oculus_battery_drain_service_enabled";
        public static final String oculus_bugreport_service_enabled = "oculus_shared_horizon:oculus_bugreport_service_enabled";
        public static final String oculus_cas_cloud_operation_max_concurrency = "oculus_shared_horizon:oculus_cas_cloud_operation_max_concurrency";
        public static final String oculus_coro_vps_module_enabled = "oculus_shared_horizon:oculus_coro_vps_module_enabled";
        public static final String oculus_deviceconfig_test_enabled = "oculus_shared_horizon:oculus_deviceconfig_test_enabled";
        public static final String oculus_enable_guardian_on_screen_capture = "oculus_shared_horizon:oculus_enable_guardian_on_screen_capture";
        public static final String oculus_enable_rigid_scene = "oculus_shared_horizon:oculus_enable_rigid_scene";
        public static final String oculus_enable_v2_slam_anchor_client = "oculus_shared_horizon:oculus_enable_v2_slam_anchor_client";
        public static final String oculus_first_access = "oculus_shared_horizon:oculus_first_access";
        public static final String oculus_first_access_cambria = "oculus_shared_horizon:oculus_first_access_cambria";
        public static final String oculus_guardian_asc_use_sps_storage = "oculus_shared_horizon:oculus_guardian_asc_use_sps_storage";
        public static final String oculus_is_trusted_user = "oculus_shared_horizon:oculus_is_trusted_user";
        public static final String oculus_mid_session_upload_enabled = "oculus_shared_horizon:oculus_mid_session_upload_enabled";
        public static final String oculus_mid_session_upload_hi_pri_interval_secs = "oculus_shared_horizon:oculus_mid_session_upload_hi_pri_interval_secs";
        public static final String oculus_mid_session_upload_hi_pri_new_session = "oculus_shared_horizon:oculus_mid_session_upload_hi_pri_new_session";
        public static final String oculus_mid_session_upload_interval_any_seg_secs = "oculus_shared_horizon:oculus_mid_session_upload_interval_any_seg_secs";
        public static final String oculus_mid_session_upload_interval_same_seg_secs = "oculus_shared_horizon:oculus_mid_session_upload_interval_same_seg_secs";
        public static final String oculus_mid_session_upload_lo_pri_post_processing = "oculus_shared_horizon:oculus_mid_session_upload_lo_pri_post_processing";
        public static final String oculus_mid_session_upload_on_save_anchor_enabled = "oculus_shared_horizon:oculus_mid_session_upload_on_save_anchor_enabled";
        public static final String oculus_mid_session_upload_timeout_anchors_secs = "oculus_shared_horizon:oculus_mid_session_upload_timeout_anchors_secs";
        public static final String oculus_mid_session_upload_timeout_eos_token_secs = "oculus_shared_horizon:oculus_mid_session_upload_timeout_eos_token_secs";
        public static final String oculus_mid_session_upload_timeout_segments_secs = "oculus_shared_horizon:oculus_mid_session_upload_timeout_segments_secs";
        public static final String oculus_mobile_30hz_handtracking_downclocking = "oculus_shared_horizon:oculus_mobile_30hz_handtracking_downclocking";
        public static final String oculus_mobile_enable_hand_tracking_frequency_inter = "oculus_shared_horizon:oculus_mobile_enable_hand_tracking_frequency_inter";
        public static final String oculus_mobile_enable_native_telemetry = "oculus_shared_horizon:oculus_mobile_enable_native_telemetry";
        public static final String oculus_mobile_homebutton_freezeinput = "oculus_shared_horizon:oculus_mobile_homebutton_freezeinput";
        public static final String oculus_rigid_scene_telemetry = "oculus_shared_horizon:oculus_rigid_scene_telemetry";
        public static final String oculus_scene_consistency_experiment = "oculus_shared_horizon:oculus_scene_consistency_experiment";
        public static final String oculus_scene_drift_telemetry = "oculus_shared_horizon:oculus_scene_drift_telemetry";
        public static final String oculus_scene_mr_space_telemetry = "oculus_shared_horizon:oculus_scene_mr_space_telemetry";
        public static final String oculus_scene_mrspace = "oculus_shared_horizon:oculus_scene_mrspace";
        public static final String oculus_scene_sharing = "oculus_shared_horizon:oculus_scene_sharing";
        public static final String oculus_scene_sharing_in_query_spaces = "oculus_shared_horizon:oculus_scene_sharing_in_query_spaces";
        public static final String oculus_spatial_anchor_af_experiment = "oculus_shared_horizon:oculus_spatial_anchor_af_experiment";
        public static final String oculus_spatial_anchor_db = "oculus_shared_horizon:oculus_spatial_anchor_db";
        public static final String oculus_spatial_anchor_mqd = "oculus_shared_horizon:oculus_spatial_anchor_mqd";
        public static final String oculus_spatial_anchor_scene_manager = "oculus_shared_horizon:oculus_spatial_anchor_scene_manager";
        public static final String oculus_spatial_anchor_sps_experiment = "oculus_shared_horizon:oculus_spatial_anchor_sps_experiment";
        public static final String oculus_sps_access_token_fetch_timeout_sec = "oculus_shared_horizon:oculus_sps_access_token_fetch_timeout_sec";
        public static final String oculus_sps_allow_concurrent_slam_ripc_events = "oculus_shared_horizon:oculus_sps_allow_concurrent_slam_ripc_events";
        public static final String oculus_sps_async_load = "oculus_shared_horizon:oculus_sps_async_load";
        public static final String oculus_sps_clean_share_anchor = "oculus_shared_horizon:oculus_sps_clean_share_anchor";
        public static final String oculus_sps_cloud_anchor_operation_trimming = "oculus_shared_horizon:oculus_sps_cloud_anchor_operation_trimming";
        public static final String oculus_sps_cloud_anchor_operation_trimming_window_sec = "oculus_shared_horizon:oculus_sps_cloud_anchor_operation_trimming_window_sec";
        public static final String oculus_sps_cloud_discovery_radius = "oculus_shared_horizon:oculus_sps_cloud_discovery_radius";
        public static final String oculus_sps_enable_discovery_recommended_event = "oculus_shared_horizon:oculus_sps_enable_discovery_recommended_event";
        public static final String oculus_sps_ess_dialog_wait_timeout_sec = "oculus_shared_horizon:oculus_sps_ess_dialog_wait_timeout_sec";
        public static final String oculus_sps_localization_tracker = "oculus_shared_horizon:oculus_sps_localization_tracker";
        public static final String oculus_sps_xrfury_enabled = "oculus_shared_horizon:oculus_sps_xrfury_enabled";
        public static final String oculus_ssa_partial_results_enabled = "oculus_shared_horizon:oculus_ssa_partial_results_enabled";
        public static final String oculus_ssa_task_dedup_enabled = "oculus_shared_horizon:oculus_ssa_task_dedup_enabled";
        public static final String oculus_trex_bodyapi_killsw = "oculus_shared_horizon:oculus_trex_bodyapi_killsw";
        public static final String oculus_trex_spatialpersistence_killsw = "oculus_shared_horizon:oculus_trex_spatialpersistence_killsw";
        public static final String oculus_upload_spatial_entities_before_map = "oculus_shared_horizon:oculus_upload_spatial_entities_before_map";
        public static final String oculus_use_transport_manager_for_sps_upload = "oculus_shared_horizon:oculus_use_transport_manager_for_sps_upload";
        public static final String oculus_vps_query_compress = "oculus_shared_horizon:oculus_vps_query_compress";
        public static final String oculus_vps_query_lsa = "oculus_shared_horizon:oculus_vps_query_lsa";
        public static final String oculus_vps_upload_lsa_upon_post_processing = "oculus_shared_horizon:oculus_vps_upload_lsa_upon_post_processing";
        public static final String oculus_vrshell_core_quest_retaildemo = "oculus_shared_horizon:oculus_vrshell_core_quest_retaildemo";
        public static final String oculus_xapp_anchor_read_access = "oculus_shared_horizon:oculus_xapp_anchor_read_access";
        public static final String oculus_xru_from_helix_read_anchor_access = "oculus_shared_horizon:oculus_xru_from_helix_read_anchor_access";
        public static final String psdk_forward_abuse_report = "oculus_shared_horizon:psdk_forward_abuse_report";
        public static final String psdk_forward_achievements = "oculus_shared_horizon:psdk_forward_achievements";
        public static final String psdk_forward_application_lifecycle = "oculus_shared_horizon:psdk_forward_application_lifecycle";
        /**
         * This key and the next differ only in their final suffix, and both sit beside unsuffixed
         * psdk_forward_ keys. Each is a separate string, so code reading one does not pick up a
         * value stored under the other.
         */
        public static final String psdk_forward_application_v78 = "oculus_shared_horizon:psdk_forward_application_v78";
        public static final String psdk_forward_application_v83 = "oculus_shared_horizon:psdk_forward_application_v83";
        public static final String psdk_forward_asset_file = "oculus_shared_horizon:psdk_forward_asset_file";
        public static final String psdk_forward_avatar = "oculus_shared_horizon:psdk_forward_avatar";
        public static final String psdk_forward_challenges = "oculus_shared_horizon:psdk_forward_challenges";
        public static final String psdk_forward_device_application_integrity = "oculus_shared_horizon:psdk_forward_device_application_integrity";
        public static final String psdk_forward_entitlements_v85 = "oculus_shared_horizon:psdk_forward_entitlements_v85";
        /**
         * Another suffix pair with the same rule: only an exact match of the whole string,
         * including the part after the last underscore, finds the entry.
         */
        public static final String psdk_forward_group_presence_v78 = "oculus_shared_horizon:psdk_forward_group_presence_v78";
        public static final String psdk_forward_group_presence_v83 = "oculus_shared_horizon:psdk_forward_group_presence_v83";
        public static final String psdk_forward_iap = "oculus_shared_horizon:psdk_forward_iap";
        public static final String psdk_forward_language_pack = "oculus_shared_horizon:psdk_forward_language_pack";
        public static final String psdk_forward_leaderboards = "oculus_shared_horizon:psdk_forward_leaderboards";
        public static final String psdk_forward_user_age_category_v79 = "oculus_shared_horizon:psdk_forward_user_age_category_v79";
        public static final String psdk_forward_user_age_category_v85 = "oculus_shared_horizon:psdk_forward_user_age_category_v85";
        public static final String psdk_forward_users_v78 = "oculus_shared_horizon:psdk_forward_users_v78";
        public static final String psdk_forward_users_v83 = "oculus_shared_horizon:psdk_forward_users_v83";
        public static final String psdk_forward_voip = "oculus_shared_horizon:psdk_forward_voip";
        /**
         * This key sorts after "psdk_forward_voip", even though "forwarding" reads as the longer
         * word. After "psdk_forward" the next characters are 'i' (0x69) and '_' (0x5F), and the
         * underscore sorts first.
         */
        public static final String psdk_forwarding_app_id_blocklist = "oculus_shared_horizon:psdk_forwarding_app_id_blocklist";
        public static final String salsa_age_api_rollout = "oculus_shared_horizon:salsa_age_api_rollout";
        public static final String slam_anchor_vps_on_device_filtering_enabled = "oculus_shared_horizon:slam_anchor_vps_on_device_filtering_enabled";
        public static final String spatial_persistence_use_slam_local_anchor_discover = "oculus_shared_horizon:spatial_persistence_use_slam_local_anchor_discover";
        public static final String tigon_curl_http_version = "oculus_shared_horizon:tigon_curl_http_version";
        public static final String vr_travel_bypass_sabp_for_invites = "oculus_shared_horizon:vr_travel_bypass_sabp_for_invites";
        public static final String xr_scene_anchor_deviation_telemetry = "oculus_shared_horizon:xr_scene_anchor_deviation_telemetry";
        public static final String xr_scene_enable_anchor_versions = "oculus_shared_horizon:xr_scene_enable_anchor_versions";
        public static final String xr_scene_mesh_parallel_upload = "oculus_shared_horizon:xr_scene_mesh_parallel_upload";
        public static final String xr_scene_mesh_upload = "oculus_shared_horizon:xr_scene_mesh_upload";
        public static final String xr_scene_object_mesh_upload = "oculus_shared_horizon:xr_scene_object_mesh_upload";
        public static final String xr_spatial_anchor_sharing_qpl_telemetry = "oculus_shared_horizon:xr_spatial_anchor_sharing_qpl_telemetry";
        public static final String xr_spatial_persistence_zsf_enabled = "oculus_shared_horizon:xr_spatial_persistence_zsf_enabled";
        public static final String xr_sps_msu_on_rap = "oculus_shared_horizon:xr_sps_msu_on_rap";
        public static final String xr_sps_wait_for_ess_dialog = "oculus_shared_horizon:xr_sps_wait_for_ess_dialog";
        /**
         * Shares its field name with the last key of oculus_presence_service. The value here
         * begins with "oculus_shared_horizon:", so the two constants are not equal strings.
         * Qualify the reference with the group name when both groups are in scope.
         */
        public static final String youtube_cowatching_shared_activity_api = "oculus_shared_horizon:youtube_cowatching_shared_activity_api";
    }
}
