/*
 * Copies its public fields into the builder's extras as two nested bundles when extend is called.
 * vr_notifications.extensions always carries the three booleans, plus the media and app icon URIs
 * when present; vr_notifications.network_extensions holds only the remote fields that are set.
 * Each call builds fresh bundles, and putBundle replaces any bundle already under the same key, so
 * the field values at call time win.
 */
package app.broadcast;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.infer.annotation.Nullsafe;

import org.json.JSONObject;

@SuppressLint("BadMethodUse-android.net.Uri.parse")
@Nullsafe(Nullsafe.Mode.LOCAL)
public final class VrNotificationExtender implements Notification.Extender {

  /**
   * The three booleans default to false and are written even when never set.
   */
  public boolean isFeed = false;
  public boolean hasSound = false;
  public boolean isToast = false;
  @Nullable public String appIconUri;
  @Nullable public String mediaAttachmentUri;
  @Nullable public String remoteCategory;
  @Nullable public Uri remoteButtonOverrideUri;
  @Nullable public JSONObject remoteExtraData;
  /**
   * Zero means no id, and extend then leaves remote_notification_fbid out.
   */
  public long remoteFbid;
  @Nullable public String remoteNdid;
  public String remoteType;
  @Nullable public String remoteActionDisplayType;
  @Nullable public Integer remoteDuration;

  @Override
  public Notification.Builder extend(Notification.Builder builder) {

    Bundle extensions = new Bundle();
    extensions.putBoolean("has_sound", hasSound);
    extensions.putBoolean("is_toast", isToast);
    extensions.putBoolean("is_feed", isFeed);

    String attrName = null;
    if (!TextUtils.isEmpty(attrName)) {
      extensions.putString("custom_app_attribution_name", attrName);
    }

    if (mediaAttachmentUri != null) {
      extensions.putString("media_attachment_uri", mediaAttachmentUri);
    }

    if (appIconUri != null) {
      extensions.putString("app_icon_uri", appIconUri);
    }

    builder.getExtras().putBundle("vr_notifications.extensions", extensions);

    Bundle networkExtensions = new Bundle();
    // TextUtils.isEmpty skips both null and empty strings.
    if (!TextUtils.isEmpty(remoteType)) {
      networkExtensions.putString("remote_notification_type", remoteType);
    }
    if (!TextUtils.isEmpty(remoteCategory)) {
      networkExtensions.putString("remote_notification_category", remoteCategory);
    }
    if (remoteFbid != 0) {
      networkExtensions.putLong("remote_notification_fbid", remoteFbid);
    }
    if (!TextUtils.isEmpty(remoteNdid)) {
      networkExtensions.putString("remote_notification_ndid", remoteNdid);
    }
    // Stored as the JSONObject's text, not as the object.
    if (remoteExtraData != null) {
      networkExtensions.putString("remote_extra_data", remoteExtraData.toString());
    }
    if (remoteButtonOverrideUri != null) {
      networkExtensions.putString(
          "remote_oculus_button_override_uri", remoteButtonOverrideUri.toString());
    }
    // Unlike type and ndid, this checks only for null, so an empty string is still written.
    if (remoteActionDisplayType != null) {
      networkExtensions.putString(
          "oculus_notification_action_display_type", remoteActionDisplayType);
    }
    // Converted to its name, e.g. 4 gives CALLING.
    if (remoteDuration != null) {
      networkExtensions.putString(
          "aui_notif_duration", NotificationDuration.toDurationName(remoteDuration));
    }
    builder.getExtras().putBundle("vr_notifications.network_extensions", networkExtensions);
    return builder;
  }
}
