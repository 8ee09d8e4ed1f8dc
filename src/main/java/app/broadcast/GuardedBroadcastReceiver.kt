/*
 * Gates incoming broadcasts and then runs handling that depends on the receiver's concrete type.
 * onReceive first runs the base receiver's security check. For explicit intents, it then asks
 * PackageManager whether this receiver's own intent filter declares the intent's action, and logs
 * deny or allow through the shared logger. handleReceived then branches on type: a LaunchReceiver
 * turns extras into a launch event for its dispatcher, and a DeviceConfigClientReceiver merges a
 * pushed config representation into storage and records the push. Any other subclass runs
 * doReceive under goAsync. Because onReceive is final, subclasses cannot skip the checks on the
 * broadcast path.
 */
package app.broadcast

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import android.os.Trace
import android.util.Log

import com.facebook.mobileconfig.factory.MobileConfigValueSource
import com.facebook.secure.receiver.FailOpenDuringMigration
import com.lorletix.deviceconfigclient.DeviceConfigClientReceiver
import com.lorletix.deviceconfigclient.shared.StorageInternalRepresentation
import com.lorletix.deviceconfigclient.shared.StorageParam
import com.lorletix.deviceconfigclient.shared.ValuePropagationMechanism

import horizon.platform.launchevent.LaunchReceiver

import java.io.File
import java.io.IOException
import java.nio.file.Paths

import org.json.JSONException
import org.json.JSONObject

/**
 * 带安全守卫的广播接收器抽象基类。
 *
 * 在 [onReceive] 中先执行父类的安全校验和 action 校验，通过后才调用 [handleReceived]。
 */
@SuppressLint("BadSuperClassBroadcastReceiver.SecureBroadcastReceiver")
abstract class GuardedBroadcastReceiver : ReceiverBase() {

    /** 广播接收入口。 */
    @SuppressLint("EndpointWithoutSwitchOff")
    final override fun onReceive(context: Context, intent: Intent) {
        // 决定下面遍历 action 时上界的偏移量
        val actionIndexOffset = if (Preconditions.isSelfTargeted(context, intent)) 1 else 0
        val receiverPackage = context.packageName
        // The tag joins the package name and the receiver's simple class name with '/', for
        // example "com.example/MyReceiver", and labels every deny or allow entry this method logs.
        val msgTag = FormatHelper.formatWithSeparator(receiverPackage, javaClass.simpleName, '/')
        // A failed base check ends the broadcast here, so handleReceived never runs for it.
        try {
            // 1. 父类安全校验
            super.onReceive(context, intent)
        } catch (e: SecurityException) {
            // A SecurityDenial gets the fixed reason "signature_not_found". Any other
            // SecurityException is described by its class name and message.
            val msg =
                if ((e is SecurityDenial)) {
                    "signature_not_found"
                } else {
                    "security_exception: ${e.javaClass.name}: ${e.message}"
                }
            // 仅查询注解，结果未使用
            javaClass.isAnnotationPresent(FailOpenDuringMigration::class.java)
            LoggerHolder.sharedLogger.logEventWithReason(msgTag, null, "deny", intent, msg)
            // Only SecurityDenial propagates to the caller after being logged. Other security
            // exceptions are swallowed by the return below.
            if (e is SecurityDenial) {
                throw e
            }
            return
        }
        // 2. action 校验：只允许 Manifest 里静态注册的 action
        if (intent.component != null) {
            // A null action is compared as the empty string, so it is accepted only if a declared
            // filter action compares equal to "".
            val targ = intent.action ?: ""
            val intentBareAction = Intent(targ)
            val pm = context.packageManager
            // This second candidate also carries the data URI, because a filter with data clauses
            // only resolves for intents whose data matches it.
            val barefullAction = Intent(targ)
            val data = intent.data
            if (data != null) {
                barefullAction.setData(data)
            }
            var hasAction = false
            // Any RuntimeException thrown while resolving or scanning leaves hasAction false, so
            // the broadcast is then denied as action_not_in_manifest.
            try {
                // Each intent from IntentVariants.variantsOf is resolved in turn. The first
                // matching action breaks out of all three loops.
                for (intent2 in
                    IntentVariants.variantsOf(
                        arrayOf<Intent?>(intentBareAction, barefullAction)
                    )) {
                    // GET_RESOLVED_FILTER makes PackageManager fill ResolveInfo.filter, which the
                    // action scan below reads.
                    val queryBroadcastReceivers =
                        pm.queryBroadcastReceivers(
                            intent2,
                            PackageManager.GET_RESOLVED_FILTER
                        )
                    val resolveInfo = queryBroadcastReceivers.iterator()
                    while (resolveInfo.hasNext()) {
                        val itrEntry: ResolveInfo = resolveInfo.next()
                        // Only entries for this package whose class name equals the intent's
                        // target class are scanned. Other receivers declaring the same action do
                        // not count.
                        if (
                            itrEntry.activityInfo?.packageName == context.packageName &&
                                itrEntry.activityInfo.name == intent.component?.className.toString()
                        ) {
                            val filter = itrEntry.filter
                            // 上界包含在内，随 actionIndexOffset 变化
                            val lastIndex = filter.countActions() - actionIndexOffset
                            var i = 0
                            while (i <= lastIndex) {
                                // compareTo returning 0 means exact, case-sensitive string
                                // equality with the intent's action.
                                if (filter.getAction(i).compareTo(targ) == 0) {
                                    hasAction = true
                                    break
                                }
                                i++
                            }
                        }
                        if (hasAction) {
                            break
                        }
                    }
                    if (hasAction) {
                        break
                    }
                }
            } catch (_: RuntimeException) {
            }
            // With no match, the broadcast is logged as denied and handleReceived is skipped.
            if (!hasAction) {
                LoggerHolder.sharedLogger
                    .logEventWithReason(msgTag, null, "deny", intent, "action_not_in_manifest")
                return
            }
        }
        // 仅读取 action，结果未使用
        intent.action
        // 3. 所有检查通过后，执行实际处理
        handleReceived(context, intent, this)
        // Allow is logged only after handleReceived returns normally. If it throws, the exception
        // propagates and no log entry is written.
        LoggerHolder.sharedLogger.logEvent(msgTag, null, "allow", intent)
    }

    /** Handles a checked broadcast for a receiver that has no branch of its own below. */
    open fun doReceive(context: Context, intent: Intent, pendingResult: PendingResult) {}

    /** 广播验证通过后按接收器类型执行实际业务逻辑。 */
    open fun handleReceived(context: Context, intent: Intent, receiver: ReceiverCallback) {
        // This branch requires the launch-changed action and a "package" extra. It dispatches at
        // most one event, and returns without dispatching when either is missing or the JSON fails
        // to parse.
        if (this is LaunchReceiver) {
            val intent2 = intent
            if (intent2.action != "com.lorletix.launch_intent_changed") {
                Log.w("LaunchReceiver", "Received unexpected intent: ${intent2.action}")
                return
            }
            val packageName = intent2.getStringExtra("package")
            if (packageName == null) {
                Log.w("LaunchReceiver", "Received LAUNCH_INTENT_CHANGED without a package name")
                return
            }
            // The default event is used unless a social-launch payload or a non-empty room_id
            // replaces it.
            var launchEvent = LaunchReceiver.defaultEvent
            if (intent2.hasExtra("intent_cmd")) {
                val stringExtra = intent2.getStringExtra("intent_cmd")
                // A null or empty intent_cmd, or JSON without the social-launch key, falls through
                // to the room_id handling.
                if (!(stringExtra == null || stringExtra.length == 0)) {
                    try {
                        // When the key is present, its value is decoded with this receiver's
                        // jsonCodec and dispatched at once, so any room_id extra is ignored. A
                        // JSONException or InvalidLaunchJsonException returns without dispatching
                        // anything.
                        val jSONObject = JSONObject(stringExtra)
                        if (jSONObject.has("ovr_social_launch")) {
                            val obj = jSONObject.get("ovr_social_launch").toString()
                            val codec = this.jsonCodec
                            val socialLaunchEvent = codec.decode(LaunchEventSerializer, obj)
                            this.dispatcher.value.dispatch(packageName, socialLaunchEvent)
                            return
                        }
                    } catch (e: JSONException) {
                        return
                    } catch (e: InvalidLaunchJsonException) {
                        Log.w(
                            "LaunchReceiver",
                            "Launch intent changed received invalid JSON for LaunchEvent. Using default launch."
                        )
                        return
                    }
                }
            }
            if (intent2.hasExtra("room_id")) {
                val roomId = intent2.getStringExtra("room_id")
                // A non-empty room_id yields an Invite-sourced event carrying only the room id. An
                // empty one keeps the default event.
                if (roomId != null && roomId.length != 0) {
                    launchEvent =
                        LaunchEvent(
                            null,
                            null,
                            null,
                            LaunchSource.Invite,
                            null,
                            null,
                            roomId,
                            null,
                            null,
                        )
                }
            }

            val dispatcher2 = this.dispatcher.value
            dispatcher2.dispatch(packageName, launchEvent)
            return
        }
        // For all other receivers, goAsync keeps the broadcast pending while doReceive runs on
        // this thread. The finally block calls finish() even when doReceive throws.
        if (this !is com.lorletix.deviceconfigclient.DeviceConfigClientReceiver) {
            // Any other receiver handles the broadcast in its own doReceive.
            val pendingResult = goAsync()
            try {
                doReceive(context, intent, pendingResult)
            } finally {
                pendingResult.finish()
            }
            return
        }
        val deviceConfigClientReceiver = this as com.lorletix.deviceconfigclient.DeviceConfigClientReceiver
        // Only the set-client-values action is handled. Any other action returns before tracing
        // starts or the push is recorded.
        if (
            !Strings.equalsNullSafe(
                intent.action,
                "oculus.intent.action.DC_SET_CLIENT_VALUES",
            )
        ) {
            return
        }
        // startTime is both the start stamp and the base for the duration passed to
        // recordServicePush.
        val startTime = System.currentTimeMillis()
        // Early returns inside the try end this section themselves. Normal completion ends it at
        // the bottom, after the finally block has recorded the push.
        Trace.beginSection("DeviceConfigClient.serviceSidePush.receive")
        var isInAutomation = false
        var isForEmergencyPush = false
        var didParsingSucceed = false
        var testExecutionUUID: String? = null
        // The id stays -1 when the "id" extra is absent or cannot be read.
        var serviceSidePushId: Long = -1
        // The finally block records every outcome past this point, including missing extras and
        // in-use refusals. In those cases didParsingSucceed is still false.
        try {
            val extras = intent.extras
            if (extras == null) {
                deviceConfigClientReceiver.reportFailure(
                    "Could not get the bundle extras from intent"
                )
                Trace.endSection()
                return
            }
            // Each extra is read in its own try, so one unreadable value only reports a failure
            // and keeps its default while the remaining extras are still read.
            try {
                isInAutomation = extras.getBoolean("atm")
            } catch (e: Exception) {
                ErrorReporter.report(context, e)
                deviceConfigClientReceiver.reportFailure("Could not parse bundle while getting isInAutomation value")
            }
            var writeWhileInUse = true
            if (isInAutomation) {
                // This method never clears the instance flag, so the verbose push logging below
                // stays on for later pushes handled by the same receiver instance.
                deviceConfigClientReceiver.inAutomation = true
                try {
                    testExecutionUUID = extras.getString("te", null)
                } catch (e: Exception) {
                    ErrorReporter.report(context, e)
                    deviceConfigClientReceiver.reportFailure("Could not parse bundle while getting testExecutionUUID value")
                }
            }
            try {
                serviceSidePushId = extras.getLong("id", -1L)
            } catch (e: Exception) {
                ErrorReporter.report(context, e)
                deviceConfigClientReceiver.reportFailure("Could not get service push id, default is -1")
            }
            try {
                isForEmergencyPush = extras.getBoolean("ep", false)
                if (isForEmergencyPush) {
                    context.packageName
                }
            } catch (e: Exception) {
                ErrorReporter.report(context, e)
                deviceConfigClientReceiver.reportFailure("Could not parse bundle while getting isEmergencyPush value")
            }
            // While ClientUsage.activeCount is non-zero, only automation or emergency pushes
            // continue. Every other push is reported and dropped without writing.
            if (ClientUsage.activeCount.get() != 0) {
                if (!(isInAutomation || isForEmergencyPush)) {
                    deviceConfigClientReceiver.reportFailure("Client is in use and not in automation or emergency push mode, will not write to storage.")
                    Trace.endSection()
                    return
                }
                if (deviceConfigClientReceiver.inAutomation) {
                    val reason =
                        arrayOf(
                            if (isInAutomation) "in_automation" else "",
                            if (isForEmergencyPush) "in_emergency_push" else "",
                        )
                    ConfigLogger.logFormatted(
                        "DeviceConfigClientReceiver",
                        "Client is in use and will write to storage. Reason: %s %s",
                        reason[0],
                        reason[1],
                    )
                }
                // writeWhileInUse stays true only when the client is in use, the push is in
                // automation, and a test execution id was read. For example, an in-use automation
                // push without "te" gets false. Only the automation write path passes this flag to
                // storage.
                if (!isInAutomation || testExecutionUUID == null) {
                    writeWhileInUse = false
                }
            } else {
                writeWhileInUse = false
            }
            var didWriteSucceed = false
            try {
                // A missing "ir" extra reports a failure and writes nothing. A value of another
                // type throws ClassCastException, which the outer catch handles.
                val parsedIR = extras.getSerializable("ir") as StorageInternalRepresentation?
                if (parsedIR == null) {
                    deviceConfigClientReceiver.reportFailure("Could not deserialize the InternalRepresentation")
                } else {
                    didParsingSucceed = true
                    if (deviceConfigClientReceiver.inAutomation) {
                        ConfigLogger.logFormatted(
                            "DeviceConfigClientReceiver",
                            "%s received config push from service with %d params",
                            context.packageName,
                            parsedIR.Params.size,
                        )
                    }
                    // The rebuilt representation copies only ParamsMapVersion from the push. Its
                    // params are refilled from the loop below.
                    val preprocessedIR =
                        StorageInternalRepresentation().apply {
                            this.ParamsMapVersion = parsedIR.ParamsMapVersion
                        }
                    val propagationMechanism =
                        if (isForEmergencyPush) {
                            ValuePropagationMechanism.EMERGENCY_PUSH
                        } else {
                            ValuePropagationMechanism.SERVICE_PUSH
                        }
                    for (sourceParam in parsedIR.Params) {
                        // 按值来源的序号决定参数的处理方式
                        val actionType =
                            when ((sourceParam.mMobileConfigValueSource ?: MobileConfigValueSource.UNKNOWN).ordinal) {
                                3, 13 -> ActionType.SKIP
                                4, 5, 6, 7, 8, 9, 11, 12, 14, 15 -> ActionType.USE_SCHEMA_DEFAULT
                                else -> ActionType.USE_VALUE
                            }
                        when (actionType) {
                            ActionType.USE_VALUE ->
                                StorageParam(
                                        sourceParam.mName,
                                        sourceParam.mValue,
                                        sourceParam.mLoggingId,
                                        sourceParam.mServerEvalTimestamp,
                                        sourceParam.mMobileConfigValueSource ?: MobileConfigValueSource.UNKNOWN,
                                        propagationMechanism,
                                    )
                                    .also { preprocessedIR.Params.add(it) }
                            // The name, logging id, timestamp and source are kept, but the value
                            // is replaced by the schema-default marker string.
                            ActionType.USE_SCHEMA_DEFAULT ->
                                StorageParam(
                                        sourceParam.mName,
                                        "__USE__SCHEMA__DEFAULT__",
                                        sourceParam.mLoggingId,
                                        sourceParam.mServerEvalTimestamp,
                                        sourceParam.mMobileConfigValueSource ?: MobileConfigValueSource.UNKNOWN,
                                        propagationMechanism,
                                    )
                                    .also { preprocessedIR.Params.add(it) }
                            else -> {}
                        }
                    }
                    if (deviceConfigClientReceiver.inAutomation) {
                        ConfigLogger.logFormatted(
                            "DeviceConfigClientReceiver",
                            "%s preprocessed config push from service and now has %d params",
                            context.packageName,
                            preprocessedIR.Params.size,
                        )
                    }
                    var isEmployee = false
                    if (isInAutomation) {
                        // An automation push writes only the pushed params, with no merge against
                        // stored config.
                        ConfigStorage.write(context, preprocessedIR, 0, writeWhileInUse)
                    } else {
                        // The set of pushed names lets the loop below find base params that the
                        // push omitted.
                        val newHashSet = HashSet<String>()
                        preprocessedIR.Params.forEach {
                            newHashSet.add(it.mName)
                        }
                        // iR refers to the same object as preprocessedIR, so base params appended
                        // below are part of the write that follows.
                        val iR = preprocessedIR
                        val storedIR = ConfigStorage.read(context)
                        // The base is the stored config when it exists and has a ParamsMapVersion;
                        // otherwise it is the bundled config. For example, if the base holds A and
                        // B and the push carries only A, then B is appended with its base value
                        // and reported as missing.
                        val baseIR =
                            if (storedIR == null || storedIR.ParamsMapVersion == null) {
                                BundledConfig.load(context)
                            } else {
                                storedIR
                            }
                        baseIR.Params
                            .iterator()
                            .forEach {
                                if (!newHashSet.contains(it.mName)) {
                                    preprocessedIR.Params.add(it)
                                    // One telemetry event is created per omitted param and marked
                                    // for immediate flush. Its fields are filled and it is logged
                                    // only when the sample check passes.
                                    val telemetryEvent =
                                        DeviceConfigTelemetryEvent(
                                            context,
                                            TelemetryEventType.PARAM_MISSING_FROM_SERVICE_SIDE_PUSH,
                                            ErrorReporter.sampleRate,
                                        )
                                    telemetryEvent.flushImmediately = true
                                    if (telemetryEvent.isSampled) {
                                        if (isForEmergencyPush) {
                                            val extraData = JSONObject()
                                            try {
                                                extraData.put("isEmergencyPush", true)
                                                telemetryEvent.setExtraData(extraData)
                                            } catch (e: JSONException) {
                                                ConfigLogger.error(
                                                    "DeviceConfigTelemetryLogger",
                                                    e,
                                                    "logParamMissingFromServiceSidePush: exception while constructing json with emergency push",
                                                )
                                            }
                                        }
                                        telemetryEvent.setParamName(it.mName)
                                        telemetryEvent.setParamValue(it.mValue)
                                        telemetryEvent.setLoggingId(it.mLoggingId)
                                        telemetryEvent.setIsSessionless(it.mIsSessionless)
                                        telemetryEvent.setServerEvalTimestamp(it.mServerEvalTimestamp)
                                        telemetryEvent.setServicePushId(serviceSidePushId)
                                        telemetryEvent.log()
                                    }
                                }
                                // The flag is read from the base copy of the is_employee param,
                                // even when the push also carries that name. Boolean.valueOf is
                                // true only for "true", ignoring case.
                                if (it.mName == "deviceconfig_main_shared:is_employee") {
                                    isEmployee = java.lang.Boolean.valueOf(it.mValue)
                                }
                            }
                        ConfigStorage.write(context, iR, 0, false)
                    }
                    if (deviceConfigClientReceiver.inAutomation) {
                        ConfigLogger.logFormatted(
                            "DeviceConfigClientReceiver",
                            "%s wrote config push to storage with %d params",
                            context.packageName,
                            preprocessedIR.Params.size,
                        )
                    }
                    didWriteSucceed = true
                    // The success line is logged only for ordinary pushes, and only when the
                    // employee flag is set or the build type is not "user".
                    if (!isInAutomation && !isForEmergencyPush && (isEmployee || "user" != Build.TYPE)) {
                        ConfigLogger.info(
                            "DeviceConfigClientReceiver",
                            "##Maui##: ${context.packageName}: Successfully processed service push.",
                        )
                    }
                    // A non-empty test id replaces the marker files: every plain file in the
                    // executions directory is deleted, then an empty file named by the id is
                    // created.
                    if (!testExecutionUUID.isNullOrEmpty()) {
                        try {
                            val path =
                                File(
                                    context.filesDir,
                                    Paths.get(
                                            "device_config_debug",
                                            "e2e_test_executions",
                                        )
                                        .toString(),
                                )
                            path.mkdirs()
                            path.listFiles()?.forEach { file ->
                                if (!file.isDirectory) {
                                    file.delete()
                                }
                            }
                            File(path, testExecutionUUID).run {
                                // The file is created only if the name resolves directly inside
                                // that directory. A name such as "../x" has a different canonical
                                // parent, so nothing is created.
                                if (canonicalFile.parentFile == path.canonicalFile) {
                                    createNewFile()
                                }
                            }
                        } catch (e: IOException) {
                            ErrorReporter.report(context, e)
                        }
                    }
                }
            } catch (e: Exception) {
                // On any exception, didParsingSucceed is overwritten with didWriteSucceed. A throw
                // after a successful write is therefore still recorded as a success, while an
                // earlier throw is recorded as a failure.
                ErrorReporter.report(context, e)
                deviceConfigClientReceiver.reportFailure("Could not write the InternalRepresentation to storage")
                didParsingSucceed = didWriteSucceed
            }
        } finally {
            // A failure while recording is passed to reportException and not rethrown, so it
            // cannot mask the push outcome.
            val now = System.currentTimeMillis()
            try {
                ErrorReporter.recordServicePush(
                    context,
                    serviceSidePushId,
                    startTime,
                    now - startTime,
                    didParsingSucceed,
                    isForEmergencyPush,
                    isInAutomation,
                    testExecutionUUID,
                    deviceConfigClientReceiver.configRef.toString(),
                )
            } catch (e: Exception) {
                deviceConfigClientReceiver.reportException(e)
            }
        }
        // This is reached only when the branch runs to completion without an early return.
        Trace.endSection()
    }
}
