package app.broadcast

import horizon.platform.service.achievements.AchievementsModule
import horizon.platform.service.achievements.AchievementsQplLoggerImpl
import horizon.platform.service.applicationlifecycle.ApplicationLifecycleModule
import horizon.platform.service.applicationlifecycle.ApplicationLifecycleQplLoggerImpl
import horizon.platform.service.grouppresence.GroupPresenceModule
import horizon.platform.service.grouppresence.GroupPresenceQplLoggerImpl
import horizon.platform.service.voip.VoipModule
import horizon.platform.service.voip.VoipQplLoggerImpl
import horizon.platform.service.provider.binding.BaseProviderQplLoggerImpl
import java.util.concurrent.ConcurrentHashMap

/**
 * The registry through which providers get their components, keyed by GraphClientConfig ids.
 * Components come from their area's module, which holds the single instance; the loggers and the
 * launch repository are created once here.
 */
object GraphClientFactory {
    private val singletons = ConcurrentHashMap<Int, Any>()

    private fun single(id: Int, create: () -> Any): Any = singletons.computeIfAbsent(id) { create() }

    @JvmStatic
    fun get(id: Int): Any? =
        when (id) {
            GraphClientConfig.BASE_PROVIDER_QPL_LOGGER -> single(id) { BaseProviderQplLoggerImpl() }
            GraphClientConfig.ACHIEVEMENTS_QPL_LOGGER -> single(id) { AchievementsQplLoggerImpl() }
            GraphClientConfig.ACHIEVEMENT_UNLOCKER -> AchievementsModule.provideAchievementUnlocker()
            GraphClientConfig.ACHIEVEMENTS_ENABLED -> AchievementsModule.providerEnabled()
            GraphClientConfig.APPLICATION_LIFECYCLE_QPL_LOGGER ->
                single(id) { ApplicationLifecycleQplLoggerImpl() }
            GraphClientConfig.GET_LAUNCH_DETAILS -> ApplicationLifecycleModule.provideGetLaunchDetails()
            GraphClientConfig.LAUNCH_INTENT_CHANGED -> ApplicationLifecycleModule.provideLaunchIntentChanged()
            GraphClientConfig.LOG_DEEPLINK_RESULT -> ApplicationLifecycleModule.provideLogDeeplinkResult()
            GraphClientConfig.APPLICATION_LIFECYCLE_PROVIDER_ENABLED -> ApplicationLifecycleModule.providerEnabled()
            GraphClientConfig.GROUP_PRESENCE_QPL_LOGGER -> single(id) { GroupPresenceQplLoggerImpl() }
            GraphClientConfig.INVITATIONS_SENT -> GroupPresenceModule.provideInvitationsSent()
            GraphClientConfig.JOIN_INTENT_RECEIVED -> GroupPresenceModule.provideJoinIntentReceived()
            GraphClientConfig.LAUNCH_INVITE_PANEL -> GroupPresenceModule.provideLaunchInvitePanel()
            GraphClientConfig.LAUNCH_MULTIPLAYER_ERROR_DIALOG -> GroupPresenceModule.provideLaunchMultiplayerErrorDialog()
            GraphClientConfig.LAUNCH_REJOIN_DIALOG -> GroupPresenceModule.provideLaunchRejoinDialog()
            GraphClientConfig.LAUNCH_ROSTER_PANEL -> GroupPresenceModule.provideLaunchRosterPanel()
            GraphClientConfig.LEAVE_INTENT_RECEIVED -> GroupPresenceModule.provideLeaveIntentReceived()
            GraphClientConfig.LOGGED_IN_USER_MANAGER -> GroupPresenceModule.provideLoggedInUserManager()
            GraphClientConfig.GROUP_PRESENCE_IS_GET_SENT_INVITES_API_ENABLED -> GroupPresenceModule.getSentInvitesAPIEnabled()
            GraphClientConfig.GROUP_PRESENCE_IS_DEVELOPMENT_MODE_ENABLED -> GroupPresenceModule.GroupPresenceDevelopmentModeEnabled()
            GraphClientConfig.GROUP_PRESENCE_IS_PROVIDER_ENABLED -> GroupPresenceModule.providerEnabled()
            GraphClientConfig.GROUP_PRESENCE_IS_INVITATIONS_SENT_API_ENABLED -> GroupPresenceModule.invitationsSentAPIEnabled()
            GraphClientConfig.GROUP_PRESENCE_IS_LAUNCH_INVITE_PANEL_API_ENABLED -> GroupPresenceModule.launchInvitePanelAPIEnabled()
            GraphClientConfig.GROUP_PRESENCE_IS_LAUNCH_MULTIPLAYER_ERROR_DIALOG_API_ENABLED ->
                GroupPresenceModule.launchMultiplayerErrorDialogAPIEnabled()
            GraphClientConfig.GROUP_PRESENCE_IS_LAUNCH_REJOIN_DIALOG_API_ENABLED -> GroupPresenceModule.launchRejoinDialogAPIEnabled()
            GraphClientConfig.GROUP_PRESENCE_IS_LAUNCH_ROSTER_PANEL_API_ENABLED -> GroupPresenceModule.launchRosterPanelAPIEnabled()
            GraphClientConfig.GROUP_PRESENCE_IS_SEND_INVITES_API_ENABLED -> GroupPresenceModule.sendInvitesAPIEnabled()
            GraphClientConfig.PRESENCE_MANAGER -> GroupPresenceModule.providePresenceManagerHandler()
            GraphClientConfig.PRESENCE_SERVICE -> GroupPresenceModule.providePresenceServiceHandler()
            GraphClientConfig.VOIP_QPL_LOGGER -> single(id) { VoipQplLoggerImpl() }
            GraphClientConfig.VOIP_ACCEPT -> VoipModule.provideAccept()
            GraphClientConfig.VOIP_GET_IS_CONNECTION_USING_DTX -> VoipModule.provideGetIsConnectionUsingDtx()
            GraphClientConfig.VOIP_GET_LOCAL_BITRATE -> VoipModule.provideGetLocalBitrate()
            GraphClientConfig.VOIP_GET_MICROPHONE_AVAILABILITY -> VoipModule.provideGetMicrophoneAvailability()
            GraphClientConfig.VOIP_GET_OUTPUT_BUFFER_MAX_SIZE -> VoipModule.provideGetOutputBufferMaxSize()
            GraphClientConfig.VOIP_GET_PCM_SIZE -> VoipModule.provideGetPCMSize()
            GraphClientConfig.VOIP_GET_REMOTE_BITRATE -> VoipModule.provideGetRemoteBitrate()
            GraphClientConfig.VOIP_GET_SYNC_TIMESTAMP -> VoipModule.provideGetSyncTimestamp()
            GraphClientConfig.VOIP_GET_SYNC_TIMESTAMP_DIFFERENCE -> VoipModule.provideGetSyncTimestampDifference()
            GraphClientConfig.VOIP_GET_SYSTEM_VOIP_MICROPHONE_MUTED -> VoipModule.provideGetSystemVoipMicrophoneMuted()
            GraphClientConfig.VOIP_GET_SYSTEM_VOIP_STATUS -> VoipModule.provideGetSystemVoipStatus()
            GraphClientConfig.VOIP_MICROPHONE_AVAILABILITY_STATE_UPDATE -> VoipModule.provideMicrophoneAvailabilityStateUpdate()
            GraphClientConfig.VOIP_SET_MICROPHONE_MUTED -> VoipModule.provideSetMicrophoneMuted()
            GraphClientConfig.VOIP_SET_NEW_CONNECTION_OPTIONS -> VoipModule.provideSetNewConnectionOptions()
            GraphClientConfig.VOIP_SET_OUTPUT_SAMPLE_RATE -> VoipModule.provideSetOutputSampleRate()
            GraphClientConfig.VOIP_START -> VoipModule.provideStart()
            GraphClientConfig.VOIP_STOP -> VoipModule.provideStop()
            GraphClientConfig.VOIP_SYSTEM_VOIP_STATE -> VoipModule.provideSystemVoipState()
            GraphClientConfig.VOIP_PROVIDER_ENABLED -> VoipModule.providerEnabled()
            GraphClientConfig.LAUNCH_REPOSITORY -> single(id) { LaunchDispatcher() }
            GraphClientConfig.GRAPH_API_CLIENT -> single(id) { GraphApiClient.createDefault() }
            else -> throw IllegalArgumentException("No binding for id $id")
        }
}
