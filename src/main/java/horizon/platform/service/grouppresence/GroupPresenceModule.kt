/*
 * Supplies the group presence services and feature flags to the injector through provider methods
 * on one singleton object. Each service is built from the application returned by
 * ApplicationHolder inside a LazyFactory created with ActionType.LAZY_INIT. A private getter reads
 * the factory's value and casts it to the concrete Impl type, and a public provider returns it
 * under its interface type. The flag providers read nullable Booleans by key from one
 * DeviceConfigFetcher, which is held in the same kind of factory. Because the delegates are fields
 * of an object, every call to a provider reads the same factory field for its service.
 */
package horizon.platform.service.grouppresence

import app.broadcast.ActionType
import app.broadcast.ApplicationHolder
import app.broadcast.DeviceConfigFetcher
import app.broadcast.LambdaBase
import app.broadcast.LazyFactory
import com.facebook.inject.InjectorModule
import com.facebook.inject.ProviderMethod
import com.facebook.inject.ScopedOn
import kotlin.jvm.JvmStatic

@InjectorModule
object GroupPresenceModule {
  const val TAG = "GroupPresenceModule"

  /**
   * Holds the default DeviceConfigFetcher; every flag provider at the end of this object reads its
   * key through this one field via getDeviceConfigFetcher.
   */
  private val deviceConfigFetcherDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) { DeviceConfigFetcher.defaultValue() }
  /**
   * Each service delegate below follows one pattern: the lambda passes the application to the Impl
   * constructor, so the Impl gets whatever ApplicationHolder.getApplication() returns when the
   * factory runs the lambda, not when this object is loaded.
   */
  private val joinIntentReceivedDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) {
        JoinIntentReceivedImpl(ApplicationHolder.getApplication())
      }
  private val leaveIntentReceivedDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) {
        LeaveIntentReceivedImpl(ApplicationHolder.getApplication())
      }
  private val invitationsSentDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) {
        InvitationsSentImpl(ApplicationHolder.getApplication())
      }
  private val launchInvitePanelDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) {
        LaunchInvitePanelImpl(ApplicationHolder.getApplication())
      }
  private val launchMultiplayerErrorDialogDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) {
        LaunchMultiplayerErrorDialogImpl(ApplicationHolder.getApplication())
      }
  private val launchRosterPanelDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) {
        LaunchRosterPanelImpl(ApplicationHolder.getApplication())
      }
  private val launchRejoinDialogDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) {
        LaunchRejoinDialogImpl(ApplicationHolder.getApplication())
      }
  private val loggedInUserManagerDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) {
        LoggedInUserManagerImpl(ApplicationHolder.getApplication())
      }
  private val presenceServiceHandlerDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) {
        PresenceServiceHandlerImpl(ApplicationHolder.getApplication())
      }
  private val presenceManagerHandlerDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) {
        PresenceManagerHandlerImpl(ApplicationHolder.getApplication())
      }

  /**
   * The value is cast to the concrete type here and in each getter below; if a delegate ever held
   * a value of another type, `as` would throw ClassCastException at the first read.
   */
  private fun getDeviceConfigFetcher(): DeviceConfigFetcher {
    return deviceConfigFetcherDelegate.value as DeviceConfigFetcher
  }

  private fun getJoinIntentReceived(): JoinIntentReceivedImpl {
    return joinIntentReceivedDelegate.value as JoinIntentReceivedImpl
  }

  private fun getLeaveIntentReceived(): LeaveIntentReceivedImpl {
    return leaveIntentReceivedDelegate.value as LeaveIntentReceivedImpl
  }

  private fun getInvitationsSent(): InvitationsSentImpl {
    return invitationsSentDelegate.value as InvitationsSentImpl
  }

  private fun getLaunchInvitePanel(): LaunchInvitePanelImpl {
    return launchInvitePanelDelegate.value as LaunchInvitePanelImpl
  }

  private fun getLaunchMultiplayerErrorDialog(): LaunchMultiplayerErrorDialogImpl {
    return launchMultiplayerErrorDialogDelegate.value as LaunchMultiplayerErrorDialogImpl
  }

  private fun getLaunchRejoinDialog(): LaunchRejoinDialogImpl {
    return launchRejoinDialogDelegate.value as LaunchRejoinDialogImpl
  }

  private fun getLaunchRosterPanel(): LaunchRosterPanelImpl {
    return launchRosterPanelDelegate.value as LaunchRosterPanelImpl
  }

  private fun getLoggedInUserManager(): LoggedInUserManagerImpl {
    return loggedInUserManagerDelegate.value as LoggedInUserManagerImpl
  }

  private fun getPresenceServiceHandler(): PresenceServiceHandlerImpl {
    return presenceServiceHandlerDelegate.value as PresenceServiceHandlerImpl
  }

  private fun getPresenceManagerHandler(): PresenceManagerHandlerImpl {
    return presenceManagerHandlerDelegate.value as PresenceManagerHandlerImpl
  }

  /**
   * Returns the concrete JoinIntentReceivedImpl under its interface type, which compiles only
   * because the Impl is a subtype of JoinIntentReceived; the other service providers below repeat
   * this shape, one per delegate.
   */
  @ProviderMethod
  @ScopedOn
  @JvmStatic
  fun provideJoinIntentReceived(): JoinIntentReceived {
    return getJoinIntentReceived()
  }

  @ProviderMethod
  @ScopedOn
  @JvmStatic
  fun provideLeaveIntentReceived(): LeaveIntentReceived {
    return getLeaveIntentReceived()
  }

  @ProviderMethod
  @ScopedOn
  @JvmStatic
  fun provideInvitationsSent(): InvitationsSent {
    return getInvitationsSent()
  }

  @ProviderMethod
  @ScopedOn
  @JvmStatic
  fun provideLaunchInvitePanel(): LaunchInvitePanel {
    return getLaunchInvitePanel()
  }

  @ProviderMethod
  @ScopedOn
  @JvmStatic
  fun provideLaunchMultiplayerErrorDialog(): LaunchMultiplayerErrorDialog {
    return getLaunchMultiplayerErrorDialog()
  }

  @ProviderMethod
  @ScopedOn
  @JvmStatic
  fun provideLaunchRejoinDialog(): LaunchRejoinDialog {
    return getLaunchRejoinDialog()
  }

  @ProviderMethod
  @ScopedOn
  @JvmStatic
  fun provideLaunchRosterPanel(): LaunchRosterPanel {
    return getLaunchRosterPanel()
  }

  @ProviderMethod
  @ScopedOn
  @JvmStatic
  fun provideLoggedInUserManager(): LoggedInUserManager {
    return getLoggedInUserManager()
  }

  @ProviderMethod
  @ScopedOn
  @JvmStatic
  fun providePresenceServiceHandler(): PresenceServiceHandler {
    return getPresenceServiceHandler()
  }

  @ProviderMethod
  @ScopedOn
  @JvmStatic
  fun providePresenceManagerHandler(): PresenceManagerHandler {
    return getPresenceManagerHandler()
  }

  /**
   * Passes the fetcher's nullable Boolean straight through, so consumers of the
   * GroupPresenceProviderEnabled binding receive null whenever getBoolean returns null and must
   * handle that case themselves.
   */
  @ProviderMethod
  @GroupPresenceProviderEnabled
  @JvmStatic
  fun providerEnabled(): Boolean? {
    return getDeviceConfigFetcher().getBoolean("horizon_platform_sdk:group_presence_provider_enabled")
  }

  /**
   * Reads a different key from the provider flag above, so this binding can be switched
   * independently of it.
   */
  @ProviderMethod
  @GroupPresenceDevelopmentModeEnabled
  @JvmStatic
  fun GroupPresenceDevelopmentModeEnabled(): Boolean? {
    return getDeviceConfigFetcher().getBoolean("horizon_platform_sdk:psdk_evo_dev_enabled")
  }

  /**
   * This provider and the six after it read the same group_presence_api_enabled key, so one config
   * value turns all seven API binding flags on or off together; giving one API its own switch
   * means changing its key here.
   */
  @ProviderMethod
  @GetSentInvitesAPIEnabled
  @JvmStatic
  fun getSentInvitesAPIEnabled(): Boolean? {
    return getDeviceConfigFetcher().getBoolean("horizon_platform_sdk:group_presence_api_enabled")
  }

  @ProviderMethod
  @InvitationsSentAPIEnabled
  @JvmStatic
  fun invitationsSentAPIEnabled(): Boolean? {
    return getDeviceConfigFetcher().getBoolean("horizon_platform_sdk:group_presence_api_enabled")
  }

  @ProviderMethod
  @LaunchInvitePanelAPIEnabled
  @JvmStatic
  fun launchInvitePanelAPIEnabled(): Boolean? {
    return getDeviceConfigFetcher().getBoolean("horizon_platform_sdk:group_presence_api_enabled")
  }

  @ProviderMethod
  @LaunchMultiplayerErrorDialogAPIEnabled
  @JvmStatic
  fun launchMultiplayerErrorDialogAPIEnabled(): Boolean? {
    return getDeviceConfigFetcher().getBoolean("horizon_platform_sdk:group_presence_api_enabled")
  }

  @ProviderMethod
  @LaunchRejoinDialogAPIEnabled
  @JvmStatic
  fun launchRejoinDialogAPIEnabled(): Boolean? {
    return getDeviceConfigFetcher().getBoolean("horizon_platform_sdk:group_presence_api_enabled")
  }

  @ProviderMethod
  @LaunchRosterPanelAPIEnabled
  @JvmStatic
  fun launchRosterPanelAPIEnabled(): Boolean? {
    return getDeviceConfigFetcher().getBoolean("horizon_platform_sdk:group_presence_api_enabled")
  }

  @ProviderMethod
  @SendInvitesAPIEnabled
  @JvmStatic
  fun sendInvitesAPIEnabled(): Boolean? {
    return getDeviceConfigFetcher().getBoolean("horizon_platform_sdk:group_presence_api_enabled")
  }
}
