/*
 * Serves a device-notification request from a calling app and returns a JSON success or error
 * response. deviceNotification decodes the payload, looks up the caller's icon URI, and optionally
 * builds one action button. It then validates the caller's launch activity, title and message, and
 * posts through one of two builder types chosen by a device config flag. The action helpers
 * resolve the destination: a view intent when the target package is installed, or a store page
 * when it is missing and an app id is known. Each return path of deviceNotification records
 * telemetry with the time elapsed since the request started. Action problems never fail the
 * request; they only add a skip reason to the response.
 */
package horizon.platform.service.notifications

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.StatsEvent
import android.util.StatsLog
import androidx.annotation.VisibleForTesting
import app.broadcast.ActionType
import app.broadcast.AppManagerClient
import app.broadcast.ClientUsage
import app.broadcast.DeviceConfigFactory
import app.broadcast.GetPackageInfoTask
import app.broadcast.DalmeLioVersion
import app.broadcast.IconLookupException
import app.broadcast.IconResources
import app.broadcast.PackageInfoArgTask
import app.broadcast.PendingIntentBuilder
import app.broadcast.RequestCodeGenerator
import app.broadcast.RequestContext
import app.broadcast.SenderIdentity
import app.broadcast.StringArgTask
import app.broadcast.VrNotifBuilder
import com.meta.libraries.appmanager.aidl.PackageInfo
import horizon.platform.service.notifications.transport.v1.ActionDisplayType
import horizon.platform.service.notifications.transport.v1.ActionIcon
import horizon.platform.service.notifications.transport.v1.DeviceNotification as DeviceNotificationPayload
import horizon.platform.service.notifications.transport.v1.DeviceNotificationConfig
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import dalmelio.supplement.hzplatformclientcore.telemetrylogger.HorizonPlatformEventWrapperLogger
import dalmelio.supplement.hzplatformclientcore.telemetrylogger.LogEventData
import java.io.UnsupportedEncodingException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import org.json.JSONObject

/**
 * Implementation of DeviceNotification.
 *
 * Key behaviors:
 * - Lifecycle: onCreate/onDestroy and handleAppTeardown are no-ops.
 * - Deserialization: the request payload is decoded with the DeviceNotification serializer.
 * - Build/post notifications via DeviceNotifBuilder or VrNotifBuilder, depending on device config.
 * - Telemetry: logs build success/failure events and writes a StatsLog attempt event.
 */
class DeviceNotificationImpl(
    val context: Context
) : DeviceNotification {

    /**
     * Answers the three feature flags read by the is...Enabled helpers; it is created at
     * construction, so the Context must be usable by then.
     */
    private val deviceConfigClient: ClientUsage = DeviceConfigFactory.create(context)

    /**
     * Built on the first logTelemetryEvent call, not at construction.
     */
    private val telemetryLogger: HorizonPlatformEventWrapperLogger by lazy { HorizonPlatformEventWrapperLogger() }

    override fun onCreate() {
        // No-op
    }

    override fun onDestroy() {
        // No-op
    }

    override fun handleAppTeardown(packageName: String) {
        // No-op
    }

    /**
     * The action is resolved before the request is validated, so its lookups run even for requests
     * that are later rejected. The checks run in a fixed order: launch activity, then title, then
     * message. For example, a blank title from a package with no launcher activity returns
     * LAUNCH_ACTIVITY_NOT_EXIST, not MISSING_TITLE.
     */
    override suspend fun deviceNotification(requestContext: RequestContext, request: Request): Response {
        val packageName: String = requestContext.packageName
        // Taken before decoding, so the elapsed time reported in telemetry covers decoding, the IO
        // lookups and building.
        val start: Long = SystemClock.elapsedRealtime()
        return try {
            // ignoreUnknownKeys lets payloads with extra fields still decode. Malformed JSON or
            // missing required fields throw into the catch below and return INVALID_PAYLOAD.
            val input: DeviceNotificationPayload = Json { ignoreUnknownKeys = true }
                .decodeFromString(DeviceNotificationPayload.serializer(), request.data)
            // The lookup runs on the IO dispatcher. A null or blank result only triggers a warning
            // further down; the notification still posts.
            val appIconUri: String? = withContext(Dispatchers.IO) {
                AppManagerClient.execute(context, StringArgTask(packageName ?: "")) as String?
            }
            val notificationConfig: DeviceNotificationConfig = input.deviceNotificationConfig

            val actionResult: Pair<Notification.Action?, String?>
            // With the flag off, getActionWithTracking is not called at all, so no action
            // validation or package lookup happens, and the response reports the disabled reason.
            if (!isDeviceNotifActionsEnabled()) {
                actionResult = Pair(null, ACTION_SKIP_REASON_ACTIONS_DISABLED)
            } else {
                actionResult = getActionWithTracking(notificationConfig)
            }
            val action: Notification.Action? = actionResult.first
            val skipReason: String? = actionResult.second
            // Reported as actionAttached in the success response.
            val hasAction: Boolean = action != null

            // Uses the caller's own package, not the action's destination. The result is null when
            // that package has no launcher activity, which ends the request below.
            val bodyClickAction: PendingIntent? = buildLaunchActivityPendingIntent(context, packageName)
            // A skip reason is logged only; the notification is still posted without the action.
            if (skipReason != null) {
                Log.w(TAG, "Action skipped for package: $packageName, reason: $skipReason")
            }
            if (bodyClickAction == null) {
                Log.e(TAG, "Launch activity does not exist for package: $packageName")
                logTelemetryEvent(
                    eventName = DEVICE_NOTIFICATION_BUILD_FAILURE_EVENT,
                    errorCode = ERROR_CODE_LAUNCH_ACTIVITY_NOT_EXIST,
                    errorCategory = ERROR_MESSAGE_LAUNCH_ACTIVITY_NOT_EXIST,
                    packageName = packageName,
                    start = start
                )
                return Response.Error(
                    errorCode = ERROR_CODE_LAUNCH_ACTIVITY_NOT_EXIST,
                    errorMessage = ERROR_MESSAGE_LAUNCH_ACTIVITY_NOT_EXIST
                )
            }
            // isBlank also rejects whitespace-only titles, such as "   ".
            if (notificationConfig.title.isBlank()) {
                Log.e(TAG, "Title is empty for app: $packageName")
                logTelemetryEvent(
                    eventName = DEVICE_NOTIFICATION_BUILD_FAILURE_EVENT,
                    errorCode = ERROR_CODE_MISSING_TITLE,
                    errorCategory = ERROR_MESSAGE_MISSING_TITLE,
                    packageName = packageName,
                    start = start
                )
                return Response.Error(
                    errorCode = ERROR_CODE_MISSING_TITLE,
                    errorMessage = ERROR_MESSAGE_MISSING_TITLE
                )
            }
            if (notificationConfig.message.isBlank()) {
                Log.e(TAG, "Message is empty for app: $packageName")
                logTelemetryEvent(
                    eventName = DEVICE_NOTIFICATION_BUILD_FAILURE_EVENT,
                    errorCode = ERROR_CODE_MISSING_MESSAGE,
                    errorCategory = ERROR_MESSAGE_MISSING_MESSAGE,
                    packageName = packageName,
                    start = start
                )
                return Response.Error(
                    errorCode = ERROR_CODE_MISSING_MESSAGE,
                    errorMessage = ERROR_MESSAGE_MISSING_MESSAGE
                )
            }
            if (appIconUri == null || appIconUri.isBlank()) {
                Log.w(TAG, "Image icon is null for app: $packageName")
            }

            // Records the calling package in the notification's custom data under
            // app_package_name.
            val customData: JSONObject = JSONObject().put(EXTRA_APP_PACKAGE_NAME, packageName)
            // incrementAndGet on the shared counter is atomic, so concurrent requests in this
            // process get distinct ids.
            val nextRequestId: Int = RequestCodeGenerator.lowRequestCodes.incrementAndGet()
            // Both overloads set the same content. The trailing lambda turns a non-blank ndid into
            // each builder's own tracking type: NotificationTrackingData for DeviceNotifBuilder,
            // or a SenderIdentity carrying the ndid as deviceId for VrNotifBuilder.
            if (isDeviceNotifBuilderEnabled()) {
                buildAndShowNotification(
                    builder = DeviceNotifBuilder(context),
                    id = nextRequestId,
                    bodyClickAction = bodyClickAction,
                    appIconUri = appIconUri,
                    config = notificationConfig,
                    customDataObj = customData,
                    mediaAttachmentUri = notificationConfig.mediaAttachmentUri,
                    ndid = notificationConfig.ndid,
                    isToastOnly = notificationConfig.isToastOnly,
                    action = action
                ) { ndid -> DeviceNotifBuilder.NotificationTrackingData(0L, ndid, null) }
            } else {
                buildAndShowNotification(
                    builder = VrNotifBuilder(context),
                    id = nextRequestId,
                    bodyClickAction = bodyClickAction,
                    appIconUri = appIconUri,
                    config = notificationConfig,
                    customDataObj = customData,
                    mediaAttachmentUri = notificationConfig.mediaAttachmentUri,
                    ndid = notificationConfig.ndid,
                    isToastOnly = notificationConfig.isToastOnly,
                    action = action
                ) { ndid ->
                    val identity = SenderIdentity()
                    if (!TextUtils.isEmpty(ndid)) {
                        identity.deviceId = ndid
                    }

                    if (!TextUtils.isEmpty(ndid)) {
                        identity.deviceId = ndid
                    }

                    // This identity becomes builder.senderIdentity; the lambda is only invoked
                    // with a non-blank ndid.
                    identity
                }
            }

            // Written only after show() returns, so a failure while building skips this atom and
            // goes to the catch. The notification type string fills two of the fields. A null ndid
            // is written as the text "null", because toString on a nullable value yields that.
            StatsLog.write(
                StatsEvent.newBuilder()
                    .setAtomId(OCULUS_HMD_NOTIFICATION_CLIENT_ATTEMPT_TO_SHOW_ID)
                    .writeString("psdk_evo_device_notification")
                    .writeString(packageName)
                    .writeString("psdk_evo_device_notification")
                    .writeString(notificationConfig.ndid.toString())
                    .usePooledBuffer()
                    .build()
            )

            // Error code 0 with a null category marks success.
            logTelemetryEvent(
                eventName = DEVICE_NOTIFICATION_BUILD_SUCCESS_EVENT,
                errorCode = 0,
                errorCategory = null,
                packageName = packageName,
                start = start
            )

            // For example, with actions disabled the body encodes success=true,
            // actionAttached=false and actionSkipReason="Actions disabled by device config". When
            // an action is attached, the reason is null.
            Response.Success(
                Json.encodeToString(
                    DeviceNotificationResponse.serializer(),
                    DeviceNotificationResponse(
                        success = true,
                        actionAttached = hasAction,
                        actionSkipReason = skipReason
                    )
                )
            )
        } catch (e: Exception) {
            // Any exception in the steps above, from decoding through show() and StatsLog, is
            // reported as INVALID_PAYLOAD. The exception text goes into the telemetry category but
            // not into the response message.
            Log.e(TAG, "Error while sending notification", e)
            logTelemetryEvent(
                eventName = DEVICE_NOTIFICATION_BUILD_FAILURE_EVENT,
                errorCode = ERROR_CODE_INVALID_PAYLOAD,
                errorCategory = "$ERROR_MESSAGE_INVALID_PAYLOAD: $e",
                packageName = packageName,
                start = start
            )
            Response.Error(
                errorCode = ERROR_CODE_INVALID_PAYLOAD,
                errorMessage = ERROR_MESSAGE_INVALID_PAYLOAD
            )
        }
    }

    /**
     * Copies each top-level key of a JSON object string into intent extras. Strings, Ints and
     * Booleans keep their types; anything else is stored as its string form. For example,
     * {"a":1,"b":2.5,"c":{"x":true}} puts a as Int 1, b as the string "2.5" and c as the string
     * {"x":true}. Null or blank input adds nothing.
     */
    private fun addIntentExtras(intent: Intent, actionIntentExtras: String?) {
        if (actionIntentExtras == null || actionIntentExtras.isBlank()) {
            return
        }

        try {
            val jsonObj = JSONObject(actionIntentExtras)
            val keys = jsonObj.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = jsonObj.get(key)

                // Handle different JSON types appropriately
                when (value) {
                    is String -> intent.putExtra(key, value)
                    is Int -> intent.putExtra(key, value)
                    is Boolean -> intent.putExtra(key, value)
                    else -> intent.putExtra(key, value.toString())
                }
            }
        } catch (e: Exception) {
            // Malformed JSON fails when the JSONObject is constructed, so no extras are added and
            // the intent is still returned to the caller.
            Log.w(TAG, "Failed to parse actionIntentExtras: $actionIntentExtras", e)
        }
    }

    @SuppressLint("WrongConstant")
    private fun buildLaunchActivityPendingIntent(context: Context, packageName: String): PendingIntent? {
        // Returns null when the package declares no launcher activity; deviceNotification turns
        // that into LAUNCH_ACTIVITY_NOT_EXIST.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
        if (launchIntent != null) {
            // NEW_TASK is needed because the intent is started from outside an activity. CLEAR_TOP
            // reuses an existing instance of the target activity and clears the activities above
            // it.
            launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            val refactorContext = context.classLoader
            val refactorPendingIntent = PendingIntentBuilder().also {
                it.setIntentWithClassLoader(launchIntent, refactorContext)
            }
            // Request code 0 with FLAG_UPDATE_CURRENT means a matching existing PendingIntent gets
            // its extras replaced rather than a new one being created. FLAG_IMMUTABLE stops the
            // holder from filling in the intent.
            val resultIntent = refactorPendingIntent.getActivity(
                context,
                0,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            return resultIntent
        }
        return null
    }

    /**
     * Creates the builder, then applies the shared settings before the specific ones, so the
     * specific step can override anything the shared step set.
     */
    private fun <B> configureNotificationBuilder(
        createBuilder: () -> B,
        configureShared: (B) -> Unit,
        configureSpecific: (B) -> Unit
    ) {
        val builder = createBuilder()
        configureShared(builder)
        configureSpecific(builder)
    }

    private fun createActionIntent(intentData: String?, actionIntentExtras: String?): Intent {
        // A null intentData is parsed as an empty string. Extras from the JSON string are added
        // after the data is set.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(intentData ?: ""))
        addIntentExtras(intent, actionIntentExtras = actionIntentExtras)
        return intent
    }

    private fun createActionPendingIntent(
        actionPkg: String,
        actionAppId: String?,
        intentData: String?,
        intentExtras: String?
    ): PendingIntent? {
        // The store intent takes precedence. It is returned only when actionPkg is not installed
        // and an app id exists; otherwise this falls back to an ACTION_VIEW intent carrying the
        // payload's data and extras.
        val uriUsesPackage = storePendingIntentAppNotInstalled(
            context = context,
            actionPkg = actionPkg,
            actionAppId = actionAppId
        )
        val finalIntent = uriUsesPackage
            ?: createPendingIntentFromIntent(createActionIntent(intentData, intentExtras))
        return finalIntent
    }

    // Maps the action icon to a framework drawable resource.
    @Throws(IconLookupException::class)
    private fun createNotificationAction(
        displayType: ActionDisplayType?,
        title: String,
        icon: ActionIcon?,
        pendingIntent: PendingIntent?
    ): Notification.Action? {
        // Three cases. TextOnly always gets a null icon, even if an icon was sent. Otherwise a
        // present icon goes through two lookups, the mapper and then IconResources.ids, and a miss
        // at either step throws IconLookupException, which getActionWithTracking turns into a skip
        // reason. With no icon and a non-TextOnly style, no action is built.
        val actionIcon: Icon?
        if (displayType === ActionDisplayType.TextOnly) {
            actionIcon = null
        } else if (icon != null) {
            val iconResource = NotificationIconMapper.getIconResource(icon)
                ?: throw IconLookupException(ActionType.iconErrorCode, "null icon")
            val resourceId = IconResources.ids[iconResource]
                ?: throw IconLookupException(ActionType.iconErrorCode, "resource id lookup failed, icon: $iconResource")
            actionIcon = Icon.createWithResource(context, resourceId.toInt())
        } else {
            return null
        }

        return Notification.Action.Builder(
            actionIcon,
            title,
            pendingIntent
        ).build()
    }

    private fun createPendingIntentFromIntent(intent: Intent): PendingIntent? {
        // TaskStackBuilder adds the parent activities declared for the intent's target ahead of
        // it. If it throws, the fallback builds a plain activity PendingIntent with the same
        // request code and flags.
        return try {
            val taskStackBuilder = TaskStackBuilder.create(context)
            taskStackBuilder.addNextIntentWithParentStack(intent)
            taskStackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } catch (e: Exception) {
            Log.w(TAG, "TaskStackBuilder failed, falling back to SecurePendingIntent", e)
            PendingIntentBuilder().also {
                it.setIntent(intent, null)
            }.getActivity(context, 0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
    }

    /**
     * Returns the first failing rule only, in this order: title, destination, icon. For example, a
     * blank title with no icon reports the empty-title reason. A null result means the action may
     * be built. The title check does not log; the other two log an error.
     */
    private fun getActionInputError(config: DeviceNotificationConfig): String? {
        val actionPackageName = config.actionPackageName
        val actionAppId = config.actionAppId
        val actionTitle = config.actionTitle
        val actionIcon = config.actionIcon
        val actionDisplayType = config.actionDisplayType
        val isIconlessStyle = actionDisplayType === ActionDisplayType.TextOnly  // By definition iconless actions don't need to include icons

        // Title can not be null or empty
        if (actionTitle == null || actionTitle.isBlank()) {
            return ACTION_SKIP_REASON_EMPTY_TITLE
        }
        // Either packageName or app id must be included in the notification config
        if ((actionPackageName == null || actionPackageName.isBlank())
            && (actionAppId == null || actionAppId.isBlank())) {
            Log.e(TAG, ACTION_SKIP_REASON_MISSING_DESTINATION)
            return ACTION_SKIP_REASON_MISSING_DESTINATION
        }
        // Icon can not be null for iconable actions
        if (actionIcon == null && !isIconlessStyle) {
            Log.e(TAG, ACTION_SKIP_REASON_MISSING_ICON)
            return ACTION_SKIP_REASON_MISSING_ICON
        }
        return null
    }

    /**
     * Creates a notification action from the notification configuration, with error reason tracking.
     *
     * This method handles input validation and action creation,
     * returning both the action (if successful) and any reason why the action was skipped.
     *
     * @param config The notification configuration containing action details
     * @return A Pair where the first element is the notification action (null if skipped or failed)
     *         and the second element is the reason string (null if action was created successfully,
     *         or a description of why the action was skipped)
     */
    private suspend fun getActionWithTracking(
        config: DeviceNotificationConfig
    ): Pair<Notification.Action?, String?> {
        // Any exception, including IconLookupException or a lookup failure, becomes a skip reason
        // containing the exception text. A broken action therefore never fails the notification
        // itself.
        return try {
            // Input validation
            val inputError = getActionInputError(config)
            if (inputError != null) return Pair(null, inputError)

            // Fills whichever of package name and app id is missing from the other one, using
            // AppManagerClient lookups.
            val (finalActionPkg, finalActionAppId) = resolveAppIdentifiers(
                config.actionAppId,
                config.actionPackageName
            )

            val pendingIntent = createActionPendingIntent(
                actionPkg = finalActionPkg,
                actionAppId = finalActionAppId,
                intentData = config.actionIntentData,
                intentExtras = config.actionIntentExtras
            )
            // The title fallback is never used here, because getActionInputError has already
            // rejected null titles.
            val action = createNotificationAction(
                displayType = config.actionDisplayType,
                title = config.actionTitle ?: "",
                icon = config.actionIcon,
                pendingIntent = pendingIntent
            )
            Pair(action, null)
        } catch (e: Exception) {
            val errorReason = "Failed to create notification action: $e"
            Log.e(TAG, "Failed to create notification action", e)
            Pair(null, errorReason)
        }
    }

    private fun logTelemetryEvent(
        eventName: String,
        errorCode: Int,
        errorCategory: String?,
        packageName: String,
        start: Long
    ) {
        // elapsedRealtime is monotonic, so wall-clock changes during a request do not distort the
        // duration.
        val elapsedTimeMs = SystemClock.elapsedRealtime() - start
        // Only the error code, error category, elapsed time and package are filled; the other
        // LogEventData slots stay null.
        telemetryLogger.log(
            eventName,
            LogEventData(
                null,
                errorCode,
                errorCategory,
                null,
                elapsedTimeMs,
                packageName,
                null
            )
        )
    }

    /**
     * When false, every response carries ACTION_SKIP_REASON_ACTIONS_DISABLED and no action is
     * built.
     */
    private fun isDeviceNotifActionsEnabled(): Boolean {
        return deviceConfigClient.isEnabled("horizon_platform_sdk:hzpsdk_device_notif_actions_enabled")
    }

    /**
     * True selects DeviceNotifBuilder; false selects VrNotifBuilder.
     */
    private fun isDeviceNotifBuilderEnabled(): Boolean {
        return deviceConfigClient.isEnabled("horizon_platform_sdk:hzpsdk_device_notif_builder_enabled")
    }

    /**
     * Checks if the toast-only feature is enabled via device configuration.
     * When enabled and the notification payload explicitly requests toast-only mode,
     * the notification will not appear in the feed. When disabled, the feed is shown
     * by default as a safety fallback.
     * @return true if the toast-only feature is enabled, false otherwise
     */
    private fun isToastOnlyNotifEnabled(): Boolean {
        // Read by both buildAndShowNotification overloads and combined there with the payload's
        // isToastOnly value.
        return deviceConfigClient.isEnabled("horizon_platform_sdk:hzpsdk_device_notif_toast_only")
    }

    /**
     * packageName is non-null and falls back to an empty string when neither source yields one;
     * appId may remain null.
     */
    data class ResolvedAppIdentifiers(val packageName: String, val appId: String?)

    /**
     * Only missing or blank values are replaced; supplied values are kept unchanged. The package
     * is filled first, so the app id step can use a package found by the first step. For example,
     * appId "123" with no package runs only the first lookup, since the app id is already present.
     * Each lookup runs on the IO dispatcher.
     */
    private suspend fun resolveAppIdentifiers(appId: String?, packageName: String?): ResolvedAppIdentifiers {
        var finalPkg = packageName
        var finalAppId = appId

        if (finalPkg.isNullOrBlank()) {
            finalPkg = appId?.let {
                withContext(Dispatchers.IO) { (AppManagerClient.execute(context, PackageInfoArgTask(null, it)) as PackageInfo?)?.versionName }
            }
        }

        if (finalAppId.isNullOrBlank()) {
            finalAppId = finalPkg?.let {
                withContext(Dispatchers.IO) { (AppManagerClient.execute(context, GetPackageInfoTask(it)) as PackageInfo?)?.packageName }
            }
        }

        return ResolvedAppIdentifiers(finalPkg ?: "", finalAppId)
    }

    /**
     * Returns a store PendingIntent only when getPackageInfo throws NameNotFoundException and an
     * app id is present. It returns null when the package is installed or no app id is available.
     * Other exceptions from getPackageInfo propagate to getActionWithTracking's catch.
     */
    private fun storePendingIntentAppNotInstalled(
        context: Context,
        actionPkg: String,
        actionAppId: String?
    ): PendingIntent? {
        // Check if the app is installed
        var uriUsesPackage = false
        var uriString: String? = null
        try {
            context.packageManager.getPackageInfo(actionPkg, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            // If we have an app id and the app is not installed, create a pending intent for store
            if (actionAppId != null) {
                uriUsesPackage = true
                uriString = "/store/item/$actionAppId"
            }
        }

        if (uriUsesPackage) {
            val pendingIntentBuilder = PendingIntentBuilder()
            val intent = Intent()
            intent.setClassName(STORE_PACKAGE, "com.lorletix.store.StoreActivity")
            intent.putExtra(EXTRA_URI, uriString)
            pendingIntentBuilder.setIntent(intent, null)

            // The version check only chooses between getActivity and getActivityCompat. Both use
            // the app id's hashCode as the request code, so different app ids get separate
            // PendingIntents instead of overwriting each other under FLAG_UPDATE_CURRENT.
            return if (DalmeLioVersion.isDalmeLioVersionAtLeast(81)) {
                pendingIntentBuilder.getActivity(
                    context, actionAppId.hashCode(), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                pendingIntentBuilder.getActivityCompat(
                    context, actionAppId.hashCode(), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            }
        }

        return null
    }

    /**
     * Builds and shows a notification using VrNotifBuilder.
     */
    @Throws(UnsupportedEncodingException::class)
    private fun buildAndShowNotification(
        builder: VrNotifBuilder,
        id: Int,
        bodyClickAction: PendingIntent,
        appIconUri: String?,
        config: DeviceNotificationConfig,
        customDataObj: JSONObject,
        mediaAttachmentUri: String?,
        ndid: String?,
        isToastOnly: Boolean?,
        action: Notification.Action?,
        senderIdentityFactory: (String) -> SenderIdentity
    ) {
        // Sound, toast and auto-grouping are always on for these notifications, and
        // NOTIFICATION_TYPE serves as both the type and the tag.
        builder.id = id
        builder.contentIntent = bodyClickAction
        builder.appIconUri = appIconUri
        builder.title = config.title
        builder.bodyText = config.message
        builder.playSound = true
        builder.isToast = true
        builder.autoGroup = true
        builder.type = NOTIFICATION_TYPE
        builder.customData = customDataObj
        builder.tag = NOTIFICATION_TYPE
        builder.actionDisplayType = config.actionDisplayType?.name

        // Media attachment rendered with the notification
        if (mediaAttachmentUri != null && !mediaAttachmentUri.isBlank()) {
            builder.mediaAttachmentUri = mediaAttachmentUri
        }

        // ndid is remote tracking id
        if (ndid != null && !ndid.isBlank()) {
            // The factory is called only for a non-blank ndid; otherwise senderIdentity keeps the
            // builder's default.
            builder.senderIdentity = senderIdentityFactory(ndid)
        }

        // Decide feedability based on provided value and rollout flag
        if (!isToastOnlyNotifEnabled() || isToastOnly != true) {
            builder.persistent = true
        }

        // Add action if present
        if (action != null) {
            builder.withAction(action)
        }

        // Called last so that every field and the action are in place before posting. An exception
        // here propagates to deviceNotification's catch.
        builder.show()
    }

    /**
     * Builds and shows a notification using DeviceNotifBuilder.
     */
    private fun buildAndShowNotification(
        builder: DeviceNotifBuilder,
        id: Int,
        bodyClickAction: PendingIntent,
        appIconUri: String?,
        config: DeviceNotificationConfig,
        customDataObj: JSONObject,
        mediaAttachmentUri: String?,
        ndid: String?,
        isToastOnly: Boolean?,
        action: Notification.Action?,
        trackingDataFactory: (String) -> DeviceNotifBuilder.NotificationTrackingData
    ) {
        // Mirrors the VrNotifBuilder overload field for field; wantsFeed plays the role of
        // persistent.
        builder.id = id
        builder.bodyClickAction = bodyClickAction
        builder.appIconUri = appIconUri
        builder.withTitle(config.title)
        builder.withMessage(config.message)
        builder.wantsSound = true
        builder.wantsToast = true
        builder.wantsAutoGroup = true
        builder.ofNotifType(NOTIFICATION_TYPE)
        builder.attachExtraData(customDataObj)
        builder.withTag(NOTIFICATION_TYPE)
        builder.actionDisplayType = config.actionDisplayType?.name

        // Add media attachment URI if provided
        if (mediaAttachmentUri != null && !mediaAttachmentUri.isBlank()) {
            builder.mediaAttachmentUri = mediaAttachmentUri
        }

        // Add remote tracking if ndid is provided
        if (ndid != null && !ndid.isBlank()) {
            // The factory is called only for a non-blank ndid; with no ndid, no remote tracking is
            // attached.
            builder.withRemoteTracking(trackingDataFactory(ndid))
        }

        // Decide feedability based on provided value and rollout flag
        if (!isToastOnlyNotifEnabled() || isToastOnly != true) {
            builder.wantsFeed = true
        }

        // Add action if present
        if (action != null) {
            builder.withAction(action)
        }

        // Any exception propagates to deviceNotification's catch and is reported as
        // INVALID_PAYLOAD.
        builder.show()
    }

    companion object {
        /**
         * Atom id written as the first field of the StatsLog event in deviceNotification.
         */
        const val OCULUS_HMD_NOTIFICATION_CLIENT_ATTEMPT_TO_SHOW_ID = 113768

        const val TAG = "DeviceNotificationImpl"
        /**
         * Used as the builder's type and tag; deviceNotification also writes the same text as a
         * literal into the StatsLog event.
         */
        const val NOTIFICATION_TYPE = "psdk_evo_device_notification"
        const val EXTRA_APP_PACKAGE_NAME = "app_package_name"
        /**
         * Intent extra key that carries the /store/item/<appId> path to the store activity.
         */
        const val EXTRA_URI = "uri"
        // Store package name
        const val STORE_PACKAGE = "com.lorletix.store"

        // Action skip reason strings
        @VisibleForTesting
        const val ACTION_SKIP_REASON_MISSING_DESTINATION = "Missing action destination package and app id"
        @VisibleForTesting
        const val ACTION_SKIP_REASON_MISSING_ICON = "Action icon is null for iconable action"
        @VisibleForTesting
        const val ACTION_SKIP_REASON_EMPTY_TITLE = "Action title is empty or null"
        @VisibleForTesting
        const val ACTION_SKIP_REASON_ACTIONS_DISABLED = "Actions disabled by device config"

        // Telemetry log event strings
        @VisibleForTesting
        val ERROR_CODE_INVALID_PAYLOAD = NotificationsStatusCode.INVALID_PAYLOAD.code
        @VisibleForTesting
        const val ERROR_MESSAGE_INVALID_PAYLOAD = "Invalid payload"
        /**
         * The codes are plain vals rather than const because they are read from
         * NotificationsStatusCode entries at runtime. Each code is paired with the message
         * constant that follows it, and both are used in Response.Error and in the failure
         * telemetry.
         */
        @VisibleForTesting
        val ERROR_CODE_MISSING_TITLE = NotificationsStatusCode.MISSING_TITLE.code
        @VisibleForTesting
        const val ERROR_MESSAGE_MISSING_TITLE = "Missing notification title"
        @VisibleForTesting
        val ERROR_CODE_MISSING_MESSAGE = NotificationsStatusCode.MISSING_MESSAGE.code
        @VisibleForTesting
        const val ERROR_MESSAGE_MISSING_MESSAGE = "Missing notification message"
        @VisibleForTesting
        val ERROR_CODE_LAUNCH_ACTIVITY_NOT_EXIST = NotificationsStatusCode.LAUNCH_ACTIVITY_NOT_EXIST.code
        @VisibleForTesting
        const val ERROR_MESSAGE_LAUNCH_ACTIVITY_NOT_EXIST = "Launch activity does not exist"

        /**
         * Event names passed to telemetryLogger; each failure return path uses the failure name
         * with its own code and category.
         */
        const val DEVICE_NOTIFICATION_BUILD_SUCCESS_EVENT = "DEVICE_NOTIFICATION_BUILD_SUCCESS"
        const val DEVICE_NOTIFICATION_BUILD_FAILURE_EVENT = "DEVICE_NOTIFICATION_BUILD_FAILURE"
    }
}
