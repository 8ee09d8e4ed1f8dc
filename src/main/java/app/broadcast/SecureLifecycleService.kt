/*
 * Base Android service that gates binding and start commands behind a shared SecurityGate policy
 * and hands the real work to the subclass hooks doCreate, doBind, doStartCommand and doDestroy.
 * onCreate must run first, because it sets endpointName, which every log event here carries.
 * Binders from doBind are wrapped in a ProviderBinder together with a weakly held identity check
 * that calls back into assertTrustedBinderIdentity. Boolean flags detect a lifecycle callback
 * entered again while its hook is still running, and such failures go to reporter through onFail.
 * The companion holds static helpers for error responses, request parsing and query-parameter
 * maps.
 */
package app.broadcast

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import horizon.platform.service.achievements.transport.v1.GetProgressByName
import horizon.platform.service.application.ApplicationStatusCode
import horizon.platform.service.assetfile.AssetFileStatusCode
import horizon.platform.service.challenges.transport.v1.Create
import horizon.platform.service.challenges.transport.v1.GetEntries
import horizon.platform.service.challenges.transport.v1.GetEntriesByIds
import horizon.platform.service.challenges.transport.v1.GetList
import horizon.platform.service.iap.transport.v1.GetProductsBySku
import horizon.platform.service.provider.binding.BasePlatformServiceProvider
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status

import java.lang.ref.WeakReference
import java.time.ZoneOffset
import java.time.chrono.ChronoLocalDateTime
import java.util.AbstractCollection
import java.util.Collections
import java.util.Locale

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonPrimitive

abstract class SecureLifecycleService : SessionLogger() {
    /**
     * Set in onCreate before doCreate runs. Reading it earlier, for example from a log call on a
     * service whose onCreate never ran, throws UninitializedPropertyAccessException.
     */
    lateinit var endpointName: String

    // Guards against re-entrant lifecycle callbacks
    @JvmField
    var isOnCreateCalled = false
    /**
     * Each flag is raised only for the duration of its hook and cleared in a finally block. So it
     * detects a nested call, not a second call after the first one returned.
     */
    @JvmField
    var isOnDestroyCalled = false
    @JvmField
    var isOnStartCommandCalled = false

    /**
     * Receives the messages built by onFail and is passed to the intent permission checker.
     */
    @JvmField
    val reporter: ErrorReporter = DefaultErrorReporter(0)

    /**
     * Starts as the allow-all checker; shouldAllowIntent consults it only after the shared
     * SecurityGate policy has passed.
     */
    @JvmField
    var permissionChecker: IntentPermissionChecker = AllowAllPermissionChecker

    /**
     * Wraps the current checker and f in a CompositePermissionChecker, so each call nests the
     * previous chain inside a new composite instead of replacing it.
     */
    fun addAdditionalIntentPermissionChecker(f: IntentPermissionChecker) {
        val currentChecker = this.permissionChecker
        this.permissionChecker = CompositePermissionChecker(currentChecker, f)
    }

    /**
     * Invoked through the ServiceBinderIdentityCheck handed to each ProviderBinder built in
     * onBind.
     */
    abstract fun assertTrustedBinderIdentity()

    /**
     * The lifecycle methods below log through LoggerHolder.sharedLogger directly, not through this
     * hook.
     */
    open fun getIntentLogger(): IntentLoggerDispatcher = LoggerHolder.sharedLogger

    final override fun onCreate() {
        // On the normal path this returns right after doCreate, so the failure report and
        // super.onCreate below run only on a nested call.
        val alreadyCalled = this.isOnCreateCalled
        if (!alreadyCalled) {
            this.isOnCreateCalled = true
            try {
                val stringBuilder = StringBuilder()
                // Built from the package name plus a fixed suffix.
                this.endpointName = CommonUtils.buildEndpointName(this.getPackageName(), "/javaClass", stringBuilder)
                doCreate()
                return
            } finally {
                this.isOnCreateCalled = false
            }
        }
        this.onFail("Class javaClass called onCreate twice.")
        super.onCreate()
    }

    /**
     * The default forwards to the superclass onCreate, so an override that skips super.doCreate()
     * also skips that call.
     */
    open fun doCreate() {
        super.onCreate()
    }

    final override fun onDestroy() {
        // Mirrors onCreate: a nested onDestroy is reported and only the superclass teardown runs,
        // not doDestroy.
        if (isOnDestroyCalled) {
            onFail("Class javaClass called onDestroy twice.")
            super.onDestroy()
        } else {
            try {
                isOnDestroyCalled = true
                doDestroy()
            } finally {
                isOnDestroyCalled = false
            }
        }
    }

    open fun doDestroy() {
        super.onDestroy()
    }

    final override fun onBind(intent: Intent): IBinder? {
        // Read the shared access policy under the gate's lock
        val policy = synchronized(SecurityGate::class.java) { SecurityGate.policy }
        // Registration happens before the policy check, so a service whose bind is denied is still
        // registered with the gate.
        SecurityGate.register(this)
        // The shared policy gets this service as both arguments and null where shouldAllowIntent
        // passes a reporter. On denial the event is logged and null is returned, so the client
        // gets no binder.
        if (!policy.check(this, this, intent, null)) {
            val logger = LoggerHolder.sharedLogger
            logger.logEvent(endpointName, SUB_ENDPOINT_ON_BIND, "deny", intent)
            return null
        }
        val binder = doBind(intent)
        if (binder != null) {
            // The weak reference keeps the wrapped binder from holding the service alive. Once the
            // service is collected, the identity check does nothing.
            val serviceRef = WeakReference<SecureLifecycleService>(this)
            val context: Context = this.getApplicationContext()
            val t = ServiceBinderIdentityCheck(serviceRef)
            return ProviderBinder(context, binder, t)
        }
        // A null from doBind is returned unchanged, with no log entry.
        return null
    }

    abstract fun doBind(intent: Intent?): IBinder?

    final override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Two checks run in order: the shared SecurityGate policy, then this service's own
        // permissionChecker. Either denial logs deny and returns the superclass default without
        // calling doStartCommand.
        val alreadyCalled = this.isOnStartCommandCalled
        if (!alreadyCalled) {
            val policy = synchronized(SecurityGate::class.java) { SecurityGate.policy }
            SecurityGate.register(this)
            if (!policy.check(this, this, intent, null)) {
                val logger = LoggerHolder.sharedLogger
                logger.logEvent(endpointName, SUB_ENDPOINT_ON_START_COMMAND, "deny", intent)
                return super.onStartCommand(intent, flags, startId)
            } else {
                if (!shouldAllowIntent(intent)) {
                    val logger = LoggerHolder.sharedLogger
                    logger.logEvent(endpointName, SUB_ENDPOINT_ON_START_COMMAND, "deny", intent)
                    return super.onStartCommand(intent, flags, startId)
                } else {
                    try {
                        // The flag is raised only after both checks pass, so a denied intent never
                        // marks the callback as in progress.
                        isOnStartCommandCalled = true
                        val logger = LoggerHolder.sharedLogger
                        // Allow is logged before the hook runs, so the log shows allow even if
                        // doStartCommand then throws.
                        logger.logEvent(endpointName, SUB_ENDPOINT_ON_START_COMMAND, "allow", intent)
                        val result = doStartCommand(intent, flags, startId)
                        return result
                    } finally {
                        isOnStartCommandCalled = false
                    }
                }
            }
        }
        // Reached only when onStartCommand is entered again while doStartCommand is still running.
        // The nested call is reported, logged as deny and given the superclass default result.
        onFail("Class javaClass called onStartCommand twice.")
        val logger = LoggerHolder.sharedLogger
        logger.logEvent(endpointName, SUB_ENDPOINT_ON_START_COMMAND, "deny", intent)
        return super.onStartCommand(intent, flags, startId)
    }

    open fun doStartCommand(intent: Intent?, flags: Int, startId: Int): Int =
        super.onStartCommand(intent, flags, startId)

    /**
     * Unlike the SecurityGate check, this call passes reporter as its last argument.
     */
    fun shouldAllowIntent(intent: Intent?): Boolean =
        this.permissionChecker.allows(this, this, intent, this.reporter)

    /**
     * Formats with Locale.US so the text does not vary with the device locale. The callers here
     * pass no args, yet a percent sign in message would still be read as a format specifier. The
     * new Throwable records the stack at the call site for the report.
     */
    fun onFail(message: String, vararg args: Any?) {
        val errorReporter = this.reporter
        val tag = "SecureBaseLifecycleServiceWithSwitchOff"
        val locale = Locale.US
        val formatted = String.format(locale, message, *args)
        val throwable = Throwable()
        errorReporter.report(tag, formatted, throwable)
    }

    companion object {
        const val SUB_ENDPOINT_ON_BIND = "onBind"
        const val SUB_ENDPOINT_ON_START_COMMAND = "onStartCommand"

        @JvmStatic
        fun teardownApp(component: IServiceComponent, appUid: String): Status.Success {
            // Always answers success once handleAppTeardown returns; an exception from it
            // propagates instead.
            component.handleAppTeardown(appUid)
            return Status.Success()
        }

        @JvmStatic
        fun getStatusCodeValue(code: ApplicationStatusCode): Int = code.code

        @JvmStatic
        fun storeStatusCode(code: ApplicationStatusCode, values: Array<Any?>, index: Int) {
            // An index outside the array throws ArrayIndexOutOfBoundsException;
            // storeAssetFileStatusCode below follows the same rule.
            values[index] = code.code
        }

        @JvmStatic
        fun storeAssetFileStatusCode(code: AssetFileStatusCode, values: Array<Any?>, index: Int) {
            values[index] = code.code
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun invokeOrSessionNotFound(fn: Any?, appUid: Long, handle: Long): Any? {
            // A non-null fn that is not a two-argument function fails this cast with
            // ClassCastException.
            val sessionFunction = fn as ((Long, Long) -> Any?)?
            return if (sessionFunction != null) {
                sessionFunction.invoke(appUid, handle)
            } else {
                // With appUid 42 and handle 7, the message is the not-supported description
                // followed by Session not found for appUId: 42, handle: 7, returned under status
                // code 3.
                val providerOperationNotSupported = ProviderErrorCode.ProviderOperationNotSupported
                val msg = providerOperationNotSupported.describe() + " Session not found for appUId: " + appUid + ", handle: " + handle
                Status.Error(3, msg)
            }
        }

        @JvmStatic
        fun createNotSupportedError(): Response.Error {
            val providerOperationNotSupported = ProviderErrorCode.ProviderOperationNotSupported
            // Passes null as the message and an empty map of extra fields.
            return Response.commonProviderError(providerOperationNotSupported, null, emptyMap())
        }

        @JvmStatic
        fun createNotSupportedErrorForRequest(request: Request): Response.Error {
            val providerOperationNotSupported = ProviderErrorCode.ProviderOperationNotSupported
            // Joins the not-supported description and the request name with a space as separator,
            // so the error names the rejected request.
            val msg = FormatHelper.formatWithSeparator(providerOperationNotSupported.describe(), request.name, ' ')
            return Response.commonProviderError(providerOperationNotSupported, msg, emptyMap())
        }

        @JvmStatic
        fun createUnsupportedVersionError(
            companion: Response.Companion,
            errorCode: ProviderErrorCode,
            feature: String?,
            version: Int
        ): Response.Error {
            // Combines the fixed prefix, feature and version; feature may be null.
            val msg = FormatHelper.formatWithIndex("Unsupported version ", feature, version)
            return companion.commonProviderError(errorCode, msg, emptyMap())
        }

        @JvmStatic
        fun initApplication(service: Service) {
            val currentApplication = service.getApplication()
            ApplicationHolder.setApplication(currentApplication)
        }

        @JvmStatic
        fun formatIterableList(iterable: Iterable<*>): String =
            iterable.joinToString(",", "", "", -1, "...", null).let { FormatHelper.wrap(it, '[', ']') }

        @JvmStatic
        fun formatIterableSummary(iterable: Iterable<*>): String =
            iterable.joinToString(",", "", "", -1, "...", null).let { FormatHelper.wrap(it, '[', ']') }

        @JvmStatic
        fun orderLabel(flag: Any?): String = if (flag == true) "after" else "before"

        @JvmStatic
        fun putLimitSummary(map: MutableMap<String, String>, limit: Int) {
            // Overwrites any earlier values for both keys; a limit of 25 is stored as the text 25.
            map["limit"] = limit.toString()
            map["summary"] = "true"
        }

        @JvmStatic
        fun putUserFields(key: String, value: String, map: MutableMap<String, String>) {
            map[key] = value
            // The fields entry is written after key, so when key is fields itself the caller's
            // value is replaced by this list.
            map["fields"] = "id,alias,display_name,presence,presence_deeplink_message,presence_destination_api_name,presence_lobby_session_id,presence_match_session_id,presence_status,profile_url,profile_url_small,current_room"
        }

        @JvmStatic
        fun putAchievementFields(key: String, value: String, map: MutableMap<String, String>) {
            map[key] = value
            // Same write order as putUserFields, so a key named fields is overwritten here too.
            map["fields"] = "definition{api_name},bitfield_progress,count_progress,is_unlocked,unlock_time"
        }

        @JvmStatic
        fun putLeaderboardEntryFields(key: String, value: String, map: MutableMap<String, String>) {
            map[key] = value
            map["fields"] = "id,user{id,alias,display_name,presence,presence_deeplink_message,presence_destination_api_name,presence_lobby_session_id,presence_match_session_id,presence_status,profile_url,profile_url_small},rank,score,display_score,timestamp,extra_data_base64"
        }

        @JvmStatic
        fun putLeaderboardEntryMetricFields(key: String, value: String, map: MutableMap<String, String>) {
            map[key] = value
            // Differs from putLeaderboardEntryFields only by the supplementary_metric selection at
            // the end.
            map["fields"] = "id,user{id,alias,display_name,presence,presence_deeplink_message,presence_destination_api_name,presence_lobby_session_id,presence_match_session_id,presence_status,profile_url,profile_url_small},rank,score,display_score,timestamp,extra_data_base64,supplementary_metric{metric}"
        }

        @JvmStatic
        fun putChallengeFields(map: MutableMap<String, String>) {
            // Unlike the helpers above, it takes no key and sets only fields, replacing any
            // earlier value.
            map["fields"] = "id,creation_type,title,description,start_date.date_format(U),end_date.date_format(U),visibility,leaderboard{id,api_name},invited_users{id,alias,display_name,presence,presence_deeplink_message,presence_destination_api_name,presence_lobby_session_id,presence_match_session_id,presence_status,profile_url,profile_url_small},participants{id,alias,display_name,presence,presence_deeplink_message,presence_destination_api_name,presence_lobby_session_id,presence_match_session_id,presence_status,profile_url,profile_url_small}"
        }

        @JvmStatic
        fun putLeaderboardName(value: GetList, map: MutableMap<String, String>) {
            // The leaderboard filter is added only when a name is present; otherwise the key is
            // left out rather than sent empty.
            if (!StringUtils.isNullOrEmpty(value.challengeOptions.leaderboardName)) {
                map["leaderboard_api_name"] = value.challengeOptions.leaderboardName
            }
        }

        @JvmStatic
        fun putChallengeOptionFlags(value: GetList, map: MutableMap<String, String>) {
            // All three flags are always sent, each as the text true or false.
            map["include_past_challenges"] = value.challengeOptions.includePastChallenges.toString()
            map["include_active_challenges"] = value.challengeOptions.includeActiveChallenges.toString()
            map["include_future_challenges"] = value.challengeOptions.includeFutureChallenges.toString()
        }

        @JvmStatic
        fun putEpochSeconds(key: String, time: ChronoLocalDateTime<*>, map: MutableMap<String, String>) {
            // The date-time is read as UTC wall time, so 1970-01-01T00:01 is stored as 60,
            // whatever the device zone.
            val longValue = time.toEpochSecond(ZoneOffset.UTC)
            map[key] = longValue.toString()
        }

        // Encodes the value to JSON and stores its primitive content under the key
        @JvmStatic
        fun <T> putParsedJsonValue(
            value: T,
            key: String,
            map: MutableMap<String, String>,
            serializer: SerializationStrategy<T>,
            json: Json
        ) {
            val element: JsonElement = json.encodeToJsonElement(serializer, value)
            // jsonPrimitive throws IllegalArgumentException for objects and arrays. content drops
            // string quotes, so a value encoded as the JSON string "OPEN" is stored as OPEN, and a
            // JSON null becomes the text null.
            map[key] = element.jsonPrimitive.content
        }

        @JvmStatic
        fun getBooleanValue(holder: FlagHolder): Boolean = holder.source.get() as Boolean

        @JvmStatic
        fun singletonSet(item: Int): Set<Int> = Collections.singleton(item)

        @JvmStatic
        fun newLongPair(first: Long, second: Long): Pair<Long, Long> = Pair(first, second)

        @JvmStatic
        fun pairWithRequestId(context: RequestContext, request: Request): Pair<Long, Long> {
            // The pair is ordered uid first, request id second.
            val uid = context.uid
            val requestId = request.id
            return Pair(uid, requestId)
        }

        @JvmStatic
        fun addQuotedString(dest: AbstractCollection<in String>, iterator: Iterator<*>) {
            // Consumes exactly one element, so the caller drives the loop. An exhausted iterator
            // throws NoSuchElementException, and a non-String element throws ClassCastException.
            val next = iterator.next() as String
            val quotedItem = FormatHelper.wrap(next, '"', '"')
            dest.add(quotedItem)
        }

        @JvmStatic
        fun parseGetEntries(request: Request, builder: (JsonBuilder) -> Unit, baseJson: Json): GetEntries {
            // Json(baseJson, builder) creates a new instance that starts from baseJson's settings
            // and then applies builder, leaving baseJson unchanged. Malformed data throws
            // SerializationException.
            val json = Json(baseJson, builder)
            val data = request.data
            return json.decodeFromString(GetEntries.serializer(), data)
        }

        @JvmStatic
        fun parseGetProgressByName(request: Request, builder: (JsonBuilder) -> Unit): GetProgressByName {
            // Starts from Json.Default instead of a caller-supplied base, so only builder's
            // changes apply.
            val json = Json(Json.Default, builder)
            val data = request.data
            return json.decodeFromString(GetProgressByName.serializer(), data)
        }

        @JvmStatic
        fun parseCreateChallenge(
            request: Request,
            properties: MutableMap<String, String>,
            builder: (JsonBuilder) -> Unit,
            baseJson: Json
        ): Create {
            val json = Json(baseJson, builder)
            val data = request.data
            val create = json.decodeFromString(Create.serializer(), data)
            // properties is filled only after decoding succeeds, so a parse failure leaves the map
            // untouched. creation_type and leaderboard_api_name are always set; title is set only
            // when present.
            properties.put("creation_type", "USER_CREATED")
            properties.put("leaderboard_api_name", create.leaderboardName)
            if (!StringUtils.isNullOrEmpty(create.challengeOptions.title)) {
                properties.put("title", create.challengeOptions.title)
            }
            return create
        }

        @JvmStatic
        fun parseLeaderboardGetEntries(
            request: Request,
            builder: (JsonBuilder) -> Unit,
            baseJson: Json
        ): horizon.platform.service.leaderboards.transport.v1.GetEntries {
            val json = Json(baseJson, builder)
            val data = request.data
            // Uses the leaderboards GetEntries type, not the imported challenges GetEntries that
            // parseGetEntries decodes.
            return json.decodeFromString(
                horizon.platform.service.leaderboards.transport.v1.GetEntries.serializer(),
                data
            )
        }

        @JvmStatic
        fun parseLeaderboardGetEntriesByIds(
            request: Request,
            builder: (JsonBuilder) -> Unit,
            baseJson: Json
        ): horizon.platform.service.leaderboards.transport.v1.GetEntriesByIds {
            val json = Json(baseJson, builder)
            val data = request.data
            return json.decodeFromString(
                horizon.platform.service.leaderboards.transport.v1.GetEntriesByIds.serializer(),
                data
            )
        }

        @JvmStatic
        fun parseGetEntriesByIds(request: Request, builder: (JsonBuilder) -> Unit, baseJson: Json): GetEntriesByIds {
            val json = Json(baseJson, builder)
            val data = request.data
            // Decodes the challenges GetEntriesByIds, not the leaderboards type of the same name.
            return json.decodeFromString(GetEntriesByIds.serializer(), data)
        }

        @JvmStatic
        fun parseGetProductsBySku(request: Request, builder: (JsonBuilder) -> Unit): GetProductsBySku {
            // Like parseGetProgressByName, this builds on Json.Default.
            val json = Json(Json.Default, builder)
            val data = request.data
            return json.decodeFromString(GetProductsBySku.serializer(), data)
        }
    }
}
