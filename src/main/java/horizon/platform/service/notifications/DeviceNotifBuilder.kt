/*
 * Collects notification settings through chained setters that each change a field and return the
 * same builder, and show() turns them into a posted Android notification. show() chooses a channel
 * from the toast flag and copies content, flags, custom data, type, actions and tracking values
 * into the notification extras. It then adds two nested bundles through
 * extendNotificationWithVrExtras, creates the two channels once per process, builds the
 * notification and posts it under the tag and id. Notifications not marked for the feed are
 * cancelled two minutes later on the main looper. Nothing is reset after show(), so a second call
 * reuses the same state, and with id 0 it gets a fresh id each time.
 */
package horizon.platform.service.notifications

import app.broadcast.KeyBase
import app.broadcast.RequestCodeGenerator
import app.broadcast.StringUtils
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import org.json.JSONObject

/*
  Builds local Android notifications for Horizon OS.

  Key methods:
  - DeviceNotifBuilder(context) — constructor, takes Android Context
  - withTitle(title), withMessage(message) — notification content
  - withSound(), withToast(), withFeed() — notification behavior flags
  - withId(id), withTag(tag) — notification identifiers
  - withAction(action) — add action to notification
  - withBodyClickAction(intent) — action on notification body click
  - withMediaAttachmentUri(uri), withAppIconUri(uri) — rich content
  - ofNotifType(type), attachExtraData(data) — metadata attachment
  - withAutoGroup(), withActionDisplayType(type) — display options
  - withRemoteTracking(data) — remote notification tracking (fbid/ndid)
  - show() — build and display the notification

  Creates notification channels on API 26+:
  - vr_notifications_default — normal priority
  - vr_notifications_high — high priority
*/
@TargetApi(Build.VERSION_CODES.Q)
@Suppress("unused")
class DeviceNotifBuilder(val context: Context) {
  /**
   * Bound to the context's main looper, so the delayed cancel from show() runs on the main thread
   * whichever thread called show().
   */
  val mainHandler = Handler(context.mainLooper)
  /**
   * 0 means no id was set, and show() then draws one from RequestCodeGenerator.lowRequestCodes
   * instead of posting under 0.
   */
  var id = 0
  /**
   * Passed unchanged to both notify and cancel; NotificationManager keys a notification by tag
   * plus id, so the same id under two tags gives two notifications.
   */
  var notifTag = ""
  var notifType = ""
  var title = ""
  var message = ""
  var mediaAttachmentUri: String? = null
  var bodyClickAction: PendingIntent? = null
  /**
   * Actions build up across withAction calls and are never cleared, so each show() adds every
   * action gathered so far.
   */
  val actions: MutableList<Notification.Action> = ArrayList()
  var wantsSound = false
  var wantsToast = false
  var wantsFeed = false
  /**
   * Starts true, and show() copies it under EXTRA_CAN_AUTO_GROUP.
   */
  var wantsAutoGroup = true
  var appIconUri: String? = null
  var actionDisplayType: String? = null
  var extraData: JSONObject? = null
  var trackingData: DeviceNotifBuilder.NotificationTrackingData? = null

  /**
   * The runnable is not kept, so once posted this cancel cannot be withdrawn and fires after
   * TOAST_CANCEL_DELAY_MS.
   */
  private fun cancelToastOnlyNotif(manager: NotificationManager, notifId: Int, tag: String?) {
    mainHandler.postDelayed(
        { manager.cancel(tag, notifId) },
        DeviceNotifBuilder.TOAST_CANCEL_DELAY_MS,
    )
  }

  @TargetApi(Build.VERSION_CODES.O)
  private fun ensureChannel(manager: NotificationManager) {
    // Double-checked locking: the volatile flag lets later calls skip the lock, and the second
    // check stops two threads from both creating channels. The flag is set only after both
    // channels are created, so an exception from createNotificationChannel leaves it false and a
    // later show() tries again.
    if (!DeviceNotifBuilder.channelsCreated) {
      synchronized(DeviceNotifBuilder::class.java) {
        if (!DeviceNotifBuilder.channelsCreated) {
          // The channel id is also used as its user-visible name.
          val defaultChannel =
              NotificationChannel(
                  DeviceNotifBuilder.CHANNEL_DEFAULT,
                  DeviceNotifBuilder.CHANNEL_DEFAULT,
                  NotificationManager.IMPORTANCE_DEFAULT,
              )
          defaultChannel.description = "Default VR notifications channel"
          manager.createNotificationChannel(defaultChannel)

          val highChannel =
              NotificationChannel(
                  DeviceNotifBuilder.CHANNEL_HIGH,
                  DeviceNotifBuilder.CHANNEL_HIGH,
                  NotificationManager.IMPORTANCE_HIGH,
              )
          highChannel.description = "High priority VR notifications channel"
          manager.createNotificationChannel(highChannel)
          DeviceNotifBuilder.channelsCreated = true
        }
      }
    }
  }

  /**
   * Writes device flags and URIs under KEY_VR_EXTENSIONS, and type, tracking and extra data under
   * CHANNEL_NETWORK_EXTENSIONS. show() also writes some of these values at the top level, in a
   * different form.
   */
  private fun extendNotificationWithVrExtras(builder: Notification.Builder) {
    val vrExtras = Bundle()
    // All three flags are always written, true or false, unlike prevent_sound in show(), which is
    // written only when sound is off.
    vrExtras.putBoolean(DeviceNotifBuilder.KEY_HAS_SOUND, wantsSound)
    vrExtras.putBoolean(DeviceNotifBuilder.KEY_IS_TOAST, wantsToast)
    vrExtras.putBoolean(DeviceNotifBuilder.KEY_IS_FEED, wantsFeed)
    if (mediaAttachmentUri != null) {
      vrExtras.putString(DeviceNotifBuilder.KEY_MEDIA_ATTACHMENT_URI, mediaAttachmentUri)
    }
    if (appIconUri != null) {
      vrExtras.putString(DeviceNotifBuilder.KEY_APP_ICON_URI, appIconUri)
    }
    builder.extras.putBundle(DeviceNotifBuilder.KEY_VR_EXTENSIONS, vrExtras)

    val networkExtras = Bundle()
    if (!StringUtils.isNullOrEmpty(notifType)) {
      networkExtras.putString(DeviceNotifBuilder.KEY_REMOTE_NOTIFICATION_TYPE, notifType)
    }
    trackingData?.let { trackData ->
      if (trackData.fbid != 0L) {
        networkExtras.putLong(DeviceNotifBuilder.KEY_REMOTE_NOTIFICATION_FBID, trackData.fbid)
      }
      // A null or empty ndid leaves the key out.
      if (trackData.ndid != null && !StringUtils.isNullOrEmpty(trackData.ndid)) {
        networkExtras.putString(DeviceNotifBuilder.KEY_REMOTE_NOTIFICATION_NDID, trackData.ndid)
      }
    }
    if (extraData != null) {
      // Stored as the JSONObject's text, so readers must parse it back into JSON.
      networkExtras.putString(
          DeviceNotifBuilder.KEY_REMOTE_EXTRA_DATA,
          extraData.toString(),
      )
    }
    val actionDisplayType = this.actionDisplayType
    if (actionDisplayType != null && !StringUtils.isNullOrEmpty(actionDisplayType)) {
      networkExtras.putString(
          "oculus_notification_action_display_type",
          actionDisplayType,
      )
    }
    builder.extras.putBundle(DeviceNotifBuilder.CHANNEL_NETWORK_EXTENSIONS, networkExtras)
  }

  fun attachExtraData(extraData: JSONObject): DeviceNotifBuilder {
    this.extraData = extraData
    return this
  }

  fun ofNotifType(notifType: String): DeviceNotifBuilder {
    this.notifType = notifType
    return this
  }

  @SuppressLint("NotificationPermission")
  fun show() {
    // A toast goes to the IMPORTANCE_HIGH channel and everything else goes to IMPORTANCE_DEFAULT.
    // ensureChannel runs before notify, so the channel exists by then.
    val channelId =
        if (wantsToast) DeviceNotifBuilder.CHANNEL_HIGH else DeviceNotifBuilder.CHANNEL_DEFAULT
    val builder = Notification.Builder(context, channelId)
    // An empty title leaves the content title and ticker unset, so no blank heading is shown.
    if (!StringUtils.isNullOrEmpty(title)) {
      builder.setContentTitle(title as CharSequence?)
      builder.setTicker(title)
    }
    if (!StringUtils.isNullOrEmpty(message)) {
      // BigTextStyle shows the full message when the notification is expanded, and setContentText
      // supplies the collapsed line.
      val bigTextStyle = Notification.BigTextStyle()
      bigTextStyle.bigText(message)
      builder.setStyle(bigTextStyle)
      builder.setContentText(message)
    }
    builder.extras.putBoolean(DeviceNotifBuilder.EXTRA_VRSHELL_AUI_PERSIST, wantsFeed)
    builder.extras.putBoolean(DeviceNotifBuilder.EXTRA_CAN_AUTO_GROUP, wantsAutoGroup)
    // prevent_sound is present only when withSound() was not called, so a reader should take a
    // missing key to mean sound is allowed.
    if (!wantsSound) {
      builder.extras.putBoolean(DeviceNotifBuilder.EXTRA_PREVENT_SOUND, true)
    }
    if (extraData != null) {
      builder.extras.putString(
          DeviceNotifBuilder.EXTRA_NOTIFICATION_CUSTOM_DATA,
          extraData.toString(),
      )
    }
    if (!StringUtils.isNullOrEmpty(notifType)) {
      builder.extras.putString(DeviceNotifBuilder.EXTRA_NOTIFICATION_TYPE, notifType)
    }
    if (bodyClickAction != null) {
      builder.setContentIntent(bodyClickAction as PendingIntent?)
    }
    val actionDisplayType = this.actionDisplayType
    if (actionDisplayType != null && !StringUtils.isNullOrEmpty(actionDisplayType)) {
      builder.extras.putString(
          "oculus_notification_action_display_type",
          actionDisplayType,
      )
    }
    for (action in actions) {
      builder.addAction(action)
    }
    // Here fbid is stored as a decimal string (123L becomes "123"), while the network bundle
    // stores it as a long.
    trackingData?.let { trackData ->
      if (trackData.fbid != 0L) {
        builder.extras.putString(
            DeviceNotifBuilder.EXTRA_NOTIFICATION_FBID,
            java.lang.Long.toString(trackData.fbid),
        )
      }
      if (trackData.ndid != null && !StringUtils.isNullOrEmpty(trackData.ndid)) {
        builder.extras.putString(DeviceNotifBuilder.EXTRA_NOTIFICATION_NDID, trackData.ndid)
      }
    }
    // A fixed system icon; Notification.Builder.build() needs a small icon.
    builder.setSmallIcon(android.R.drawable.stat_notify_chat)
    // Runs before build() so the nested bundles are part of the built notification.
    extendNotificationWithVrExtras(builder)
    val manager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
    // Without a manager, show() logs and returns, nothing is posted and no cancel is scheduled.
    // The caller gets no signal, because show() returns Unit.
    if (manager == null) {
      Log.e(TAG, "Notification manager could not be returned, cannot show notification!")
      return
    }
    // On API 26+ a notification posted to a channel that does not exist is not shown, so the
    // channels are created first.
    ensureChannel(manager)
    // A build failure is logged and swallowed, and nothing is posted.
    val built =
        try {
          builder.build()
        } catch (e: Exception) {
          Log.e(TAG, "Failed to build notification", e)
          return
        }
    var notificationId = id
    // Example: with no withId call, a counter at 41 gives id 42. The local copy is changed but the
    // field stays 0, so the next show() draws again.
    if (notificationId == 0) {
      notificationId = RequestCodeGenerator.lowRequestCodes.incrementAndGet()
    }
    // A notify failure returns before any cancel is scheduled.
    try {
      manager.notify(notifTag, notificationId, built)
    } catch (e: Exception) {
      Log.e(TAG, "Failed to notify with tag: $notifTag, id: $notificationId", e)
      return
    }
    // Notifications not kept in the feed are removed once the toast has had time to show
    if (!wantsFeed) {
      cancelToastOnlyNotif(manager, notificationId, notifTag)
    }
  }

  fun withAction(action: Notification.Action): DeviceNotifBuilder {
    actions.add(action)
    return this
  }

  /**
   * A null or empty value leaves the action display type key out of both the top-level extras and
   * the network bundle.
   */
  fun withActionDisplayType(actionDisplayType: String?): DeviceNotifBuilder {
    this.actionDisplayType = actionDisplayType
    return this
  }

  fun withAppIconUri(appIconUri: String?): DeviceNotifBuilder {
    this.appIconUri = appIconUri
    return this
  }

  /**
   * Sets the flag that already starts true.
   */
  fun withAutoGroup(): DeviceNotifBuilder {
    wantsAutoGroup = true
    return this
  }

  fun withBodyClickAction(pendingIntent: PendingIntent?): DeviceNotifBuilder {
    bodyClickAction = pendingIntent
    return this
  }

  /**
   * Writes true under the persist extra and skips the two-minute auto-cancel in show().
   */
  fun withFeed(): DeviceNotifBuilder {
    wantsFeed = true
    return this
  }

  fun withId(id: Int): DeviceNotifBuilder {
    this.id = id
    return this
  }

  fun withMediaAttachmentUri(mediaAttachmentUri: String): DeviceNotifBuilder {
    this.mediaAttachmentUri = mediaAttachmentUri
    return this
  }

  fun withMessage(message: String): DeviceNotifBuilder {
    this.message = message
    return this
  }

  /**
   * Replaces any earlier tracking data; show() writes only fbid and ndid from it.
   */
  fun withRemoteTracking(trackingData: DeviceNotifBuilder.NotificationTrackingData): DeviceNotifBuilder {
    this.trackingData = trackingData
    return this
  }

  fun withSound(): DeviceNotifBuilder {
    wantsSound = true
    return this
  }

  fun withTag(tag: String): DeviceNotifBuilder {
    notifTag = tag
    return this
  }

  fun withTitle(title: String): DeviceNotifBuilder {
    this.title = title
    return this
  }

  /**
   * Chooses the high channel and sets is_toast. Without withFeed, the notification is still
   * cancelled after two minutes.
   */
  fun withToast(): DeviceNotifBuilder {
    wantsToast = true
    return this
  }

  /**
   * The builder reads only fbid and ndid; uuid takes part in the generated equals, hashCode and
   * copy.
   */
  data class NotificationTrackingData(val fbid: Long, val ndid: String?, val uuid: String?) : KeyBase()

  companion object {

    const val TAG = "DeviceNotifBuilder"

    @JvmField
    @Volatile
    var channelsCreated = false
      /**
       * 120000 ms is two minutes.
       */
      const val TOAST_CANCEL_DELAY_MS = 120000L
      const val CHANNEL_DEFAULT = "vr_notifications_default"
      const val CHANNEL_HIGH = "vr_notifications_high"
      /**
       * Used only as an extras key for the network bundle, never as a channel id.
       */
      const val CHANNEL_NETWORK_EXTENSIONS = "vr_notifications.network_extensions"
      const val KEY_HAS_SOUND = "has_sound"
      const val KEY_IS_TOAST = "is_toast"
      const val KEY_IS_FEED = "is_feed"
      const val KEY_MEDIA_ATTACHMENT_URI = "media_attachment_uri"
      const val KEY_APP_ICON_URI = "app_icon_uri"
      const val KEY_VR_EXTENSIONS = "vr_notifications.extensions"
      const val KEY_REMOTE_NOTIFICATION_TYPE = "remote_notification_type"
      const val KEY_REMOTE_NOTIFICATION_FBID = "remote_notification_fbid"
      const val KEY_REMOTE_NOTIFICATION_NDID = "remote_notification_ndid"
      const val KEY_REMOTE_EXTRA_DATA = "remote_extra_data"
      const val EXTRA_VRSHELL_AUI_PERSIST = "vrshell_aui_persist"
      const val EXTRA_PREVENT_SOUND = "prevent_sound"
      const val EXTRA_NOTIFICATION_CUSTOM_DATA = "oculus_notification_custom_data"
      const val EXTRA_NOTIFICATION_TYPE = "oculus_notification_type"
      const val EXTRA_NOTIFICATION_FBID = "oculus_notification_fbid"
      const val EXTRA_NOTIFICATION_NDID = "oculus_notification_ndid"
      const val EXTRA_CAN_AUTO_GROUP = "system_can_auto_group"
      const val NOTIFICATION_ID_INCREMENT = 0
  }
}
