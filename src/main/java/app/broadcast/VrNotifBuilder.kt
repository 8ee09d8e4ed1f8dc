/*
 * Builds an Android notification from server-sent properties and posts it. fromNotifProperties
 * copies the properties and their custom-data keys into the builder's fields: text, sender
 * identity, images, people, deeplink, priority, duration and feed flag. toBuilder turns those
 * fields into a platform Notification.Builder and adds a content intent and people. show posts the
 * result and, when the item is not kept in the feed, schedules a delayed cancel on a scheduler
 * that all builders share. fromNotifProperties has to run before toBuilder or show when a deeplink
 * is set, because toBuilder then reads senderIdentity with checkNotNull.
 */
package app.broadcast

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Person
import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.lorletix.vrnotifications.properties.NotificationsProperties
import horizon.platform.service.notifications.DeviceNotifBuilder
import java.io.UnsupportedEncodingException
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmField
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Each setter call in fromNotifProperties writes into this instance, and the method returns the
 * same instance for chaining.
 */
class VrNotifBuilder(context: Context) : VrNotificationBuilder<VrNotifBuilder>(context) {
    // Shared scheduler, created on first use
    private val cancelScheduler: SchedulerBackedExecutor = synchronized(SchedulerBackedExecutor::class.java) {
        // The check and the assignment run under a lock on the scheduler class, so builders
        // created at the same time still end up with one shared instance.
        var scheduler = SchedulerBackedExecutor.sharedInstance
        if (scheduler == null) {
            scheduler = SchedulerBackedExecutor(4)
            SchedulerBackedExecutor.sharedInstance = scheduler
        }
        scheduler
    }
    /** Notification id and tag the notification is posted under. */
    @JvmField
    var id = 0
    @JvmField
    var tag = ""
    /**
     * Set only when the deeplink URL is non-empty and does not parse to Uri.EMPTY; toBuilder
     * passes it back into NotificationsProperties.
     */
    @JvmField
    var deeplinkUri: Uri? = null
    /**
     * Comes from a photo key first; element 0 of person_uris replaces it. toBuilder adds it as the
     * first Person.
     */
    private var personUri: Uri? = null
    /**
     * Comes only from element 1 of person_uris and is added after personUri.
     */
    private var secondPersonUri: Uri? = null
    /**
     * Left null unless the parsed destination object has at least one key.
     */
    @JvmField
    var destinationJson: JSONObject? = null
    /**
     * When true, toBuilder attaches a content intent. It is set to true only here, in
     * fromNotifProperties.
     */
    @JvmField
    var useDeeplink = false
    /**
     * The tag, id and manager are captured in the task now, so the delayed cancel hits this
     * posting even if the builder's fields change later.
     */
    private fun scheduleCancelToast(manager: NotificationManager, id: Int, tag: String) {
        val runnable = CancelToastOnlyTask(manager, tag, id)
        cancelScheduler.scheduler.schedule(
            runnable,
            TimeUnit.MILLISECONDS,
            DeviceNotifBuilder.TOAST_CANCEL_DELAY_MS
        )
    }

    /**
     * Posts the notification under [tag] and [id]; one kept out of the feed is cancelled once its
     * toast has shown.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    @Throws(UnsupportedEncodingException::class)
    fun show() {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posting again with the same tag and id updates the existing notification instead of
        // adding a new one.
        manager.notify(tag, id, toBuilder().build())
        // persistent is read from is_in_feed; when it is false, the cancel runs after
        // DeviceNotifBuilder.TOAST_CANCEL_DELAY_MS milliseconds and removes the notification.
        if (!persistent) {
            scheduleCancelToast(manager, id, tag)
        }
    }

    /**
     * Fills this builder from properties: key becomes the body text, a null title becomes an empty
     * string, and the subtitle is used both as subtitle and as type. Errors in optional
     * custom-data keys are logged and the key is skipped, so a partial payload still builds.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    fun fromNotifProperties(properties: NotificationsProperties, key: String, title: String?): VrNotifBuilder {
        // An empty sender id stays 0 and is then left out of the identity. A non-numeric value
        // makes toLong throw NumberFormatException out of this method.
        var senderId: Long = 0L
        if (properties.senderId.isNotEmpty()) {
            senderId = properties.senderId.toLong()
        }
        var deviceId: String? = null
        if (!properties.deviceId.isNullOrEmpty()) {
            deviceId = properties.deviceId
        }
        // Takes a fresh value from the shared counter; toBuilder passes it as the request code
        // when it creates the PendingIntent.
        sequence = RequestCodeGenerator.lowRequestCodes.incrementAndGet()
        val subtitleText = properties.subtitle
        subtitle = subtitleText
        this.title = title ?: ""
        bodyText = key
        // toBuilder reads type back as the type argument when it rebuilds NotificationsProperties.
        type = subtitleText
        val identity = SenderIdentity()
        if (!TextUtils.isEmpty(deviceId)) {
            identity.deviceId = deviceId
        }
        if (!TextUtils.isEmpty(deviceId)) {
            identity.deviceId = deviceId
        }
        if (senderId != 0L) {
            identity.facebookId = senderId
        }
        // The identity gets the device id only when it is non-empty and the sender id only when it
        // is non-zero; toBuilder rebuilds properties from it.
        senderIdentity = identity
        customData = properties.customData()
        // This is provisional: the priority check further down sets isToast again in both
        // branches.
        isToast = true
        val uri = properties.deeplinkUrl
        if (!uri.isNullOrEmpty()) {
            val deeplinkUri = Uri.parse(uri)
            if (deeplinkUri != null && Uri.EMPTY != deeplinkUri) {
                val destinationStr = properties.destinationJsonString

                // Malformed destination JSON is logged and treated as an empty object, which
                // leaves destinationJson unset while the deeplink is still used.
                val destination = if (!destinationStr.isNullOrEmpty()) {
                    try {
                        JSONObject(destinationStr)
                    } catch (e: JSONException) {
                        ConfigLogger.error("NotificationsProperties", e, "Unable to parse JSON for destination")
                        JSONObject()
                    }
                } else {
                    JSONObject()
                }

                useDeeplink = true
                this.deeplinkUri = deeplinkUri
                if (destination.length() > 0) {
                    destinationJson = destination
                }
            }
        } else
        {
            ConfigLogger.info(
                "NotificationsProperties",
                "No Deeplink sent from server, returning null"
            )
        }
        // category changes only when the key exists and holds a non-empty string.
        extractString(properties)?.let {
            category = it
        }
        // A HashSet does not iterate in list order, so if both keys are present, which one is used
        // is not fixed by this list.
        val existingKeys: MutableSet<String> = HashSet(listOf("imageUri", "application_photo"))
        extractUri(properties, existingKeys)?.let {
            if (Uri.EMPTY != it) {
                appIconUri = it.toString()
            }
        }
        val personKeys: MutableSet<String> =
            HashSet(listOf("sender_photo", "accepter_photo", "friend_photo"))
        extractUri(properties, personKeys)?.let {
            personUri = it
        }
        // person_uris overrides the photo-key person. For ["a","b","c"], personUri becomes a,
        // secondPersonUri becomes b, and c is ignored. A JSON error keeps whatever was set before.
        try {
            extractPersonUris(properties)?.let { jsonArray ->
                if (jsonArray.length() > 0 && jsonArray.getString(0) != null) {
                    personUri = Uri.parse(jsonArray.getString(0))
                }
                if (jsonArray.length() > 1 && jsonArray.getString(1) != null) {
                    secondPersonUri = Uri.parse(jsonArray.getString(1))
                }
            }
        } catch (e: JSONException) {
            ConfigLogger.error("VrNotifBuilder", e, "Unable to assign person URIs to notification")
        }
        val attachmentUri = properties.customData().getExistingUri("media_attachment_uri")
        if (attachmentUri != null && Uri.EMPTY != attachmentUri) {
            mediaAttachmentUri = attachmentUri.toString()
        }
        // is_in_feed "1" or "true" in any case gives true; "0", any other text, or a missing key
        // gives false.
        persistent = properties.customData().getInFeed("is_in_feed")
        if (getHighPriorityItem(properties)) {
            isToast = true
            // A missing display_duration falls back to the name "default".
            val durationName = properties.customData().optString("display_duration", "default")
            // first known duration whose name matches, else the default one
            durationType = ActionType.ALL.take(6).firstOrNull {
                // Names are compared without regard to case against the first six ActionType.ALL
                // entries; if none matches, ActionType.PRIMARY is used.
                NotificationDuration.toDurationName(it).equals(durationName, ignoreCase = true)
            } ?: ActionType.PRIMARY
        } else {
            // durationType is left as it was when the item is not high priority.
            isToast = false
        }
        // Auto-grouping stays on unless custom data sets can_auto_group to false.
        autoGroup = properties.customData().optBoolean("can_auto_group", true)
        // A value that cannot be read as a string is logged and treated as absent.
        val overrideUri: String? = try {
            val data = properties.customData()
            if (data.has("oculus_button_override_uri")) data.getString("oculus_button_override_uri") else null
        } catch (e: JSONException) {
            ConfigLogger.error("NotificationsProperties", e, "Unable to find key for any image uris in custom data")
            null
        }
        // An empty override string counts as absent, and buttonOverrideUri keeps its current
        // value.
        if (overrideUri != null && overrideUri.length != 0) {
            buttonOverrideUri = UriParser.parse(overrideUri, null)
        }
        return this
    }

    /**
     * Every helper below catches JSONException, logs it and returns a fallback, so a bad
     * custom-data key never aborts fromNotifProperties.
     */
    private companion object
    {
        private fun JSONObject.getInFeed(key: String): Boolean {
            return try {
                val inFeed = getString(key)
                var booleanInFeed = false
                if (inFeed.isNotEmpty()) {
                    // For example, "1" passes the integer test, "TRUE" passes parseBoolean, and
                    // "yes" fails both.
                    booleanInFeed = inFeed.toIntOrNull() == 1 || java.lang.Boolean.parseBoolean(inFeed)
                }
                booleanInFeed
            } catch (e: JSONException) {
                ConfigLogger.logFormatError(
                    "NotificationsProperties",
                    "Error parsing custom JSON data for key %s",
                    "is_in_feed",
                    e
                )
                // A missing is_in_feed key ends up here, so the default is not kept in the feed.
                return false
            }
        }
        // display_decision takes precedence over high_priority. With neither key present, or after
        // a JSON error, the item counts as high priority.
        private fun getHighPriorityItem(properties: NotificationsProperties): Boolean {
            return try {
                val data = properties.customData()
                val displayDecision =
                    properties.customData().optString("display_decision")

                // Only the first two ActionType.ALL entries are tried. An entry equal to 1 pairs
                // with "feed", any other entry with "feed_and_toast", and the first entry whose
                // string equals display_decision is chosen. A value matching neither gives null,
                // and the high_priority key then decides.
                val decisionValue: Int? = if (TextUtils.isEmpty(displayDecision))
                    null
                else
                    ActionType.ALL.take(2).firstOrNull {
                        (if (1 - it != 0) FEED_AND_TOAST_DECISION else FEED_ONLY_DECISION) == displayDecision
                    }
                when {
                    decisionValue == ActionType.PRIMARY -> true
                    decisionValue == ActionType.SECONDARY -> false
                    data.has("high_priority") -> data.getBoolean("high_priority")
                    else -> true
                }
            } catch (e: JSONException) {
                ConfigLogger.error("NotificationsProperties", e, "Notification priority and display decision not set")
                return true
            }
        }

        // Returns null when the key is missing or its value cannot be read as a string.
        private fun JSONObject.getExistingUri(key: String): Uri? {
            try {
                if (!has(key))
                    return null
                return Uri.parse(getString(key))
            } catch (e: JSONException) {
                ConfigLogger.error("NotificationsProperties", e, "Unable to find media attachment URI in custom data")
            }
            return null
        }

        // Parses the value of the first of the keys present in the custom data
        private fun extractUri(
            properties: NotificationsProperties,
            existingKeys: MutableSet<String>
        ): Uri? {
            // Returns the first key in the set's iteration order that is present; later keys are
            // not checked.
            try {
                val data = properties.customData()
                for (key in existingKeys) {
                    if (data.has(key)) {
                        return Uri.parse(data.getString(key))
                    }
                }
            } catch (e: JSONException) {
                ConfigLogger.error("NotificationsProperties", e, "Unable to find key for any image uris in custom data")
            }
            return null
        }
        // A person_uris value that is not an array throws JSONException, which is logged and gives
        // null.
        private fun extractPersonUris(properties: NotificationsProperties): JSONArray? {
            try {
                val data = properties.customData()
                if (!data.has("person_uris"))
                    return null
                return data.getJSONArray("person_uris")
            } catch (e: JSONException) {
                ConfigLogger.error("NotificationsProperties", e, "Unable to find person URIs in custom data")
            }
            return null
        }
        // An empty category string gives null, the same as a missing key.
        private fun extractString(properties: NotificationsProperties): String? {
            try {
                val data = properties.customData()
                if (!data.has("category"))
                    return null

                data.getString("category")?.let {
                    if (it.isNotEmpty())
                        return it
                }
            } catch (e: JSONException) {
                ConfigLogger.logFormatError(
                    "NotificationsProperties",
                    "Error parsing custom JSON data for key %s",
                    "category",
                    e
                )
            }
            return null
        }

        // Compared to display_decision with exact, case-sensitive string equality.
        private const val FEED_AND_TOAST_DECISION = "feed_and_toast"
        private const val FEED_ONLY_DECISION = "feed"
    }

    /**
     * Builds on the parent builder and adds a content intent, only when useDeeplink is set, plus
     * up to two people.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    @Throws(UnsupportedEncodingException::class)
    override fun toBuilder(): Notification.Builder {
        val notificationBuilder = super.toBuilder()
        if (useDeeplink) {
            var pendingIntent: PendingIntent? = null
            // Rebuilds properties from the builder's fields so the intent helpers receive the same
            // data fromNotifProperties read. An empty device id is passed as null.
            val properties = NotificationsProperties(
                checkNotNull(senderIdentity).facebookId.toString(),
                null,
                type ?: "",
                customData?.toString(),
                if (senderIdentity!!.deviceId.isNullOrEmpty()) null else senderIdentity!!.deviceId,
                deeplinkUri?.toString(),
                destinationJson?.toString()
            )
            // use_deeplink in custom data chooses between an action resolved from the deeplink and
            // a CTA intent built from the whole properties object. A missing key or a JSON error
            // picks the CTA intent.
            val useDeeplinkAction: Boolean = try {
                val data = properties.customData()
                if (data.has("use_deeplink")) data.getBoolean("use_deeplink") else false
            } catch (e: JSONException) {
                ConfigLogger.error("NotificationsProperties", e, "Unable find use_deeplink data")
                false
            }
            if (useDeeplinkAction) {
                var actionTarget: ActionTarget? = null
                val deeplink = properties.deeplinkUrl
                val uri: Uri? = if (!deeplink.isNullOrEmpty()) {
                    Uri.parse(deeplink)
                } else {
                    ConfigLogger.info(
                        "NotificationsProperties",
                        "No Deeplink sent from server, returning null"
                    )
                    null
                }
                if (uri == null) {
                    ConfigLogger.warn(
                        "VrNotifBuilder",
                        "Cannot generate deeplink action because uri is null"
                    )
                } else {
                    actionTarget = IntentResolver.resolveIntent(uri)
                }

                // This also covers an empty deeplink, because actionTarget then stays null.
                if (actionTarget == null) {
                    ConfigLogger.warn("VrNotifBuilder", "action intent is null")
                } else {
                    pendingIntent = VrNotificationBuilder.createActionIntent(context, actionTarget, sequence)
                }
            } else {
                pendingIntent = VrNotificationBuilder.createCtaIntent(context, properties, sequence)
            }

            // Without an intent, the parent builder's content intent is left unchanged.
            if (pendingIntent != null) {
                notificationBuilder.setContentIntent(pendingIntent)
            }
        }
        // People are added in order: personUri first, then secondPersonUri.
        if (personUri != null) {
            notificationBuilder.addPerson(
                Person.Builder().setUri(personUri.toString())
                    .build()
            )
        }
        if (secondPersonUri != null) {
            notificationBuilder.addPerson(
                Person.Builder().setUri(secondPersonUri.toString())
                    .build()
            )
        }
        return notificationBuilder
    }
}
