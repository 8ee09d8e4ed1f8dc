/*
 * Collects notification content in public fields through fluent setters, then toBuilder turns it
 * into a Notification.Builder. toBuilder writes title, text and flags to the builder, copies
 * remote metadata both into builder extras and onto a VrNotificationExtender that adds its own
 * bundles, and finally creates the channel chosen by isToast. The withAction variants build
 * PendingIntents with fresh codes from RequestCodeGenerator.highRequestCodes. toBuilder reads the
 * actions list, filled by withAction(Notification.Action), and the people list, filled by
 * addPerson. The type parameter T lets these methods return the concrete subclass.
 */
package app.broadcast;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorletix.vrnotifications.properties.NotificationsProperties;

import horizon.platform.providers.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.json.JSONObject;

public abstract class VrNotificationBuilder<T extends VrNotificationBuilder> {

    /**
     * Kept in call order and attached to the notification in that same order by toBuilder.
     */
    public final List<Notification.Action> actions = new ArrayList<>();

    public final List<Person> people = new ArrayList<>();

    @Nullable public String appIconUri;
    /**
     * Defaults to true, so system_can_auto_group is written as true unless a caller clears it.
     */
    public boolean autoGroup = true;
    public String bodyText;
    @Nullable public Uri buttonOverrideUri;
    @Nullable public String category;
    @Nullable public PendingIntent contentIntent;
    public final Context context;

    @Nullable public JSONObject customData;

    /**
     * Written as a name via NotificationDuration, e.g. 2 becomes LONG; null leaves the key out
     * entirely.
     */
    @Nullable public Integer durationType;
    /**
     * Selects both the channel id and the channel importance, and raises builder priority to 1.
     */
    public boolean isToast;
    /**
     * Always written as vrshell_aui_persist, true or false, and mirrored to the extender's isFeed.
     */
    public boolean persistent;
    /**
     * When false, toBuilder adds prevent_sound as true; when true, that key is left absent.
     */
    public boolean playSound;
    @Nullable public SenderIdentity senderIdentity;

    public int sequence;

    public String title;

    @Nullable public String type;

    @Nullable public String mediaAttachmentUri;
    @Nullable public String actionDisplayType;
    public String subtitle;

    public VrNotificationBuilder(Context context) {
        this.context = context;
    }

    /**
     * Wraps target.intent with the context class loader and makes an activity PendingIntent for
     * ACTIVITY targets, or a broadcast one for any other type. With FLAG_UPDATE_CURRENT, reusing a
     * request code for an equal intent would overwrite that PendingIntent's extras.
     */
    @Nullable
    public static PendingIntent createActionIntent(Context context, ActionTarget target, int requestCode) {
        PendingIntentBuilder builder = new PendingIntentBuilder();
        builder.setIntentWithClassLoader(target.intent, context.getClassLoader());
        return target.type == ActionType.ACTIVITY ?
            builder.buildActivity(context, requestCode, PendingIntent.FLAG_UPDATE_CURRENT) :
            builder.buildBroadcast(context, requestCode, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds an explicit broadcast to the vrshell notification receiver carrying the whole
     * properties object and its type; custom data is added only when non-empty.
     */
    @Nullable
    public static final PendingIntent createCtaIntent(Context context, NotificationsProperties properties, int requestCode) {
        Intent intent = new Intent("com.lorletix.vrshell.AUI_NOTIFICATION_CTA");
        intent.setPackage("com.lorletix.vrshell");
        intent.putExtra("notification_properties", properties);
        intent.putExtra("oculus_notification_type", properties.type);
        String customData = properties.customData;
        if (!TextUtils.isEmpty(customData)) {
            intent.putExtra("extra_custom_data", customData);
        }
        PendingIntentBuilder builder = new PendingIntentBuilder();
        builder.setIntent(intent, null);
        builder.component = new ComponentName("com.lorletix.vrshell", "com.lorletix.vrshell.AUINotificationReceiver");
        // Sets bit 0x8 on top of whatever flags the builder already holds, instead of replacing
        // them.
        builder.flags = 0x8 | builder.flags;
        return builder.buildBroadcast(context, requestCode, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @TargetApi(29) private void buildAction(VrNotificationAction action, @Nullable PendingIntent pendingIntent) {
        if (pendingIntent == null) return;
        new Bundle();
        // The action type is not available here, so any non-null intent fails.
        throw new NullPointerException("getType");
    }

    /**
     * Adds a Person identified only by its icon; the String overload identifies one by URI
     * instead.
     */
    @TargetApi(29) public T addPerson(Icon iconUri) {
        Person person = new Person.Builder().setIcon(iconUri).build();
        people.add(person);
        return (T) this;
    }

    /**
     * Creates the channel that toBuilder names: vr_notifications at importance 3, or
     * vr_notifications_toast at importance 4 when isToast. Creating a channel whose id already
     * exists does not add a second one, so this can run on every build.
     */
    @TargetApi(26) public void ensureChannel(NotificationManager notificationManager) {
        NotificationChannel notificationChannel;
        Context context = this.context;
        int descriptionId;
        if (!isToast) {
            String name = context.getString(R.string.vr_notification_channel_notifications);
            notificationChannel = new NotificationChannel("vr_notifications", name, 3);
            descriptionId = R.string.vr_notification_channel_notifications_description;
        } else {
            String name2 = context.getString(R.string.vr_notification_channel_toasts);
            notificationChannel = new NotificationChannel("vr_notifications_toast", name2, 4);
            descriptionId = R.string.vr_notification_channel_toasts_description;
        }
        notificationChannel.setDescription(context.getString(descriptionId));
        notificationManager.createNotificationChannel(notificationChannel);
    }

    @TargetApi(29) public Notification.Builder toBuilder() throws UnsupportedEncodingException {
        VrNotificationExtender extender = new VrNotificationExtender();
        Context context = this.context;
        // The channel id follows the same isToast rule as ensureChannel, which runs at the end of
        // this method so that this channel exists.
        Notification.Builder builder = new Notification.Builder(context, isToast ? "vr_notifications_toast" : "vr_notifications");
        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
            builder.setTicker(title);
        }
        // Body text fills both the expanded big-text style and the collapsed content line.
        if (!TextUtils.isEmpty(bodyText)) {
            builder.setStyle(new Notification.BigTextStyle().bigText(bodyText));
            builder.setContentText(bodyText);
        }
        if (isToast) {
            extender.isToast = true;
            builder.setPriority(1);
        }
        if (persistent) {
            extender.isFeed = true;
            builder.getExtras().putBoolean("vrshell_aui_persist", true);
        } else {
            extender.isFeed = false;
            builder.getExtras().putBoolean("vrshell_aui_persist", false);
        }
        boolean autoGroup = this.autoGroup;
        if (autoGroup) builder.getExtras().putBoolean("system_can_auto_group", true);
        else {
            builder.getExtras().putBoolean("system_can_auto_group", false);
        }
        // Only the silent case writes an extra; the extender records both cases in has_sound.
        if (playSound) {
            extender.hasSound = true;
        } else {
            extender.hasSound = false;
            builder.getExtras().putBoolean("prevent_sound", true);
        }
        // An empty JSONObject is skipped; otherwise the extras get its JSON text, while the
        // extender keeps the object and serializes it again itself.
        if (customData != null) {
            if (customData.length() > 0) {
                extender.remoteExtraData = customData;
                builder.getExtras().putString("oculus_notification_custom_data", customData.toString());
            }
        }
        if (type != null) {
            if (!TextUtils.isEmpty(type)) {
                extender.remoteType = type;
                builder.getExtras().putString("oculus_notification_type", type);
            }
        }
        if (category != null) {
            if (!TextUtils.isEmpty(category)) {
                extender.remoteCategory = category;
                builder.getExtras().putString("oculus_notification_category", category);
            }
        }
        // Uri.EMPTY is treated like null and produces no override.
        if (buttonOverrideUri != null) {
            if (!Uri.EMPTY.equals(buttonOverrideUri)) {
                extender.remoteButtonOverrideUri = buttonOverrideUri;
                builder.getExtras().putString("oculus_button_override_uri", buttonOverrideUri.toString());
            }
        }
        // An unknown code such as 9 still writes DEFAULT, because NotificationDuration maps every
        // unmatched value to it.
        if (durationType != null) {
            extender.remoteDuration = durationType;
            builder.getExtras().putString("aui_notif_duration", NotificationDuration.toDurationName(durationType));
        }
        builder.setSmallIcon(R.drawable.oc_icon_notifications_filled_24);
        builder.getExtras().putBoolean("has_small_icon", false);
        // An id of 0 counts as absent. Here it is stored as a decimal string, whereas the extender
        // stores it as a long.
        if (senderIdentity != null) {
            long remoteFbid = senderIdentity.facebookId;
            if (remoteFbid != 0L) {
                extender.remoteFbid = remoteFbid;
                builder.getExtras().putString("oculus_notification_fbid", String.valueOf(senderIdentity.facebookId));
            }
        }
        // A null or empty device id is left out of both the extras and the extender.
        if (senderIdentity != null) {
            String remoteNdid = senderIdentity.deviceId;
            if (remoteNdid != null) {
                if (!TextUtils.isEmpty(remoteNdid)) {
                    extender.remoteNdid = remoteNdid;
                    builder.getExtras().putString("oculus_notification_ndid", remoteNdid);
                }
            }
        }
        String str = null;
        if (!TextUtils.isEmpty(str)) {
            builder.getExtras().putString("custom_app_attribution_name", str);
        }
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        // The same key is written here in the top-level extras and by the extender in its network
        // bundle.
        if (!TextUtils.isEmpty(actionDisplayType)) {
            extender.remoteActionDisplayType = actionDisplayType;
            builder.getExtras().putString("oculus_notification_action_display_type", actionDisplayType);
        }
        for (Notification.Action action : actions) {
            builder.addAction(action);
        }
        for (Person person : people) {
            builder.addPerson(person);
        }
        // Media and app icon URIs reach the notification only through the extender bundle, not the
        // top-level extras.
        if (mediaAttachmentUri != null) {
            extender.mediaAttachmentUri = mediaAttachmentUri;
        }
        if (appIconUri != null) {
            extender.appIconUri = appIconUri;
        }
        // extend must run after every extender field above is set, because it copies those fields
        // into bundles at call time.
        builder.extend(extender);
        // getSystemService may return null, and then no channel is created here.
        NotificationManager systemService = (NotificationManager) context.getSystemService("notification");
        if (systemService != null) {
            ensureChannel(systemService);
        }
        return builder;
    }

    /**
     * Resolves the URI to an action target and takes a new high request code, the first being
     * 20001, so each action gets its own PendingIntent.
     */
    @TargetApi(29) public T withAction(UriAction action, Uri uri) throws UnsupportedEncodingException {
        PendingIntent pendingIntent = createActionIntent(context, IntentResolver.resolveIntent(uri), RequestCodeGenerator.highRequestCodes.incrementAndGet());
        buildAction(action, pendingIntent);
        return (T) this;
    }

    @TargetApi(29) public T addPerson(String personUri) {
        Person person = new Person.Builder().setUri(personUri).build();
        people.add(person);
        return (T) this;
    }

    @TargetApi(29) public T withAction(HandlerAction action, @Nullable NotificationsProperties value, int requestCode) {
        throw new NullPointerException("mActionHandler");
    }

    /**
     * Targets the dismiss receiver explicitly; ActionType.DISMISS is not ACTIVITY, so
     * createActionIntent makes a broadcast PendingIntent.
     */
    @TargetApi(29) public T withAction(DismissAction action) {
        Intent intent = new Intent("com.lorletix.vrnotifications.intent.action.DISMISS_RECEIVER_ACTION_DOING_NOTHING");
        intent.setPackage("com.lorletix.vrshell");
        intent.setComponent(new ComponentName("com.lorletix.vrshell", "com.lorletix.vrshell.NotificationDismissActionReceiver"));
        PendingIntent pendingIntent = createActionIntent(this.context, new ActionTarget(intent, ActionType.DISMISS), RequestCodeGenerator.highRequestCodes.incrementAndGet());
        buildAction(action, pendingIntent);
        return (T) this;
    }

    /**
     * Stores a ready-made action as is; no PendingIntent is built and no request code is consumed.
     */
    @TargetApi(29) public T withAction(Notification.Action action) {
        actions.add(action);
        return (T) this;
    }

    /**
     * Like the URI variant, each call draws a new high request code before building the CTA
     * broadcast.
     */
    @TargetApi(29) public T withAction(CtaAction action, NotificationsProperties value) {
        PendingIntent pendingIntent = createCtaIntent(this.context, value, RequestCodeGenerator.highRequestCodes.incrementAndGet());
        buildAction(action, pendingIntent);
        return (T) this;
    }
}
