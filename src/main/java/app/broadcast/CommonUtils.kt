/*
 * Small stateless helpers shared by the AIDL classes and the services. Parcel writers reserve a
 * size header with beginHeader and fill it with endHeader. readSized uses that size to stop early
 * or to skip extra fields, so writer and reader may know different numbers of trailing fields. The
 * other helpers build Response values, read Graph JSON (parsing, fetching fields, stripping edge
 * wrappers), and write log lines and statsd builders.
 */
package app.broadcast

import android.content.ComponentName
import android.content.Context
import android.os.BadParcelableException
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.lorletix.os.statsdstructuredlogger.events.horizonplatformevent.HorizonPlatformEventBuilder
import com.meta.libraries.appmanager.aidl.IAppManager
import dalmelio.supplement.hzplatformclientcore.telemetrylogger.HorizonPlatformEvents
import horizon.platform.service.applicationlifecycle.transport.v1.LaunchDetails
import horizon.platform.service.assetfile.AssetFileStatusCode
import horizon.platform.service.provider.binding.Response
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray

/** Parcel, binder and formatting helpers shared by the AIDL classes and the services. */
object CommonUtils {
    /** Reserves the 4-byte size header of a parcelable and returns where it starts. */
    @JvmStatic
    fun beginHeader(parcel: Parcel): Int {
        val start = parcel.dataPosition()
        // A placeholder that endHeader overwrites; the position returned must be passed to
        // endHeader once the fields are written.
        parcel.writeInt(0)
        return start
    }

    /** Fills in the size header reserved at [start] with the bytes written since, header included. */
    @JvmStatic
    fun endHeader(parcel: Parcel, start: Int) {
        val end = parcel.dataPosition()
        // Jumps back to overwrite the placeholder, then restores the end position so later writes
        // follow the block. Example: start 100 and end 120 store 20, which counts the header's own
        // 4 bytes.
        parcel.setDataPosition(start)
        parcel.writeInt(end - start)
        parcel.setDataPosition(end)
    }

    /**
     * The same as beginHeader under another name.
     */
    @JvmStatic
    fun beginSizeHeader(parcel: Parcel): Int = beginHeader(parcel)

    @JvmStatic
    fun endSizeHeader(parcel: Parcel, start: Int) = endHeader(parcel, start)

    /** Bytes read since [start]. */
    @JvmStatic
    fun bytesRead(parcel: Parcel, start: Int): Int = parcel.dataPosition() - start

    /**
     * readSized throws this when the declared size is below 4, the header's own length.
     */
    @JvmStatic
    fun invalidSizeException(): BadParcelableException =
        BadParcelableException("Parcelable too small")

    @JvmStatic
    fun overflowException(): BadParcelableException =
        BadParcelableException("Overflow in the size of parcelable")

    @JvmStatic
    fun sizeUnderflowException(): BadParcelableException =
        BadParcelableException("Parcelable size smaller than the bytes read")

    /**
     * Reads one size-prefixed parcelable into [target]: [read] reads the fields in write order, each
     * behind `more()`, which turns false once the declared size is used up (fields an older writer did
     * not send keep their defaults). The parcel then moves to the block end, past fields a newer
     * writer added.
     */
    inline fun <T> readSized(parcel: Parcel, target: T, read: T.(more: () -> Boolean) -> Unit): T {
        val start = parcel.dataPosition()
        val size = parcel.readInt()
        if (size < 4) throw invalidSizeException()
        // Rejects a size that would make start + size overflow: with start 100, any size above
        // Int.MAX_VALUE - 100 would wrap to a negative position.
        if (start > Int.MAX_VALUE - size) throw overflowException()
        try {
            // more() counts the header too. Example: with size 12 and two Int fields, more() gives
            // true after the header (4 < 12) and after the first field (8 < 12), then false after
            // the second (12). A third field then keeps its default.
            target.read { bytesRead(parcel, start) < size }
        } finally {
            // Runs even when read throws. It also pulls the position back if read went past the
            // declared size, so the next parcelable starts in the right place.
            parcel.setDataPosition(start + size)
        }
        return target
    }

    /**
     * The creator of a parcelable whose fields no caller reads yet: it reads past the size-prefixed
     * block and gives [create]'s object.
     */
    inline fun <reified T> skippingCreator(crossinline create: () -> T): Parcelable.Creator<T> =
        object : Parcelable.Creator<T> {
            // The read block is empty, so every field is skipped and create's object keeps its
            // defaults.
            override fun createFromParcel(parcel: Parcel): T = readSized(parcel, create()) {}

            // Parcelable.Creator requires newArray; the array starts all null.
            override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
        }

    /** describeContents of a nested parcelable, 0 when it is absent. */
    @JvmStatic
    fun contentsFlags(value: Parcelable?): Int = value?.describeContents() ?: 0

    /** Writes one map entry as two strings, key first. */
    @JvmStatic
    fun writeStringPair(parcel: Parcel, key: String?, value: String?) {
        // The reading side must read the key and then the value, in this order; either one may be
        // null.
        parcel.writeString(key)
        parcel.writeString(value)
    }

    /** Completes a call description begun in [builder], e.g. "connect(" + hash code + ")". */
    @JvmStatic
    fun appendHashCode(builder: StringBuilder, hashCode: Int): String = builder.append(hashCode).append(')').toString()

    /** Runs [function] on the client's app manager; throws if the client never connected. */
    @JvmStatic
    fun callWithClient(client: AppManagerClient, function: (IAppManager) -> Any?): Any? = function(client.appManager)

    /** Logs how long the call [callId] of [method] took since [startTime] (wall-clock ms). */
    @JvmStatic
    fun logElapsedSince(startTime: Long, method: String, callId: String) {
        // startTime must come from System.currentTimeMillis, the clock read here. Example: a start
        // of 1000 read at 1250 logs "took 250 ms".
        android.util.Log.d("AppManagerClient", "$method ($callId) took ${System.currentTimeMillis() - startTime} ms")
    }

    /** Sends a two-way transaction and rethrows the exception the remote side wrote, if any. */
    @JvmStatic
    fun transactAndReadException(binder: IBinder, data: Parcel, reply: Parcel, code: Int) {
        // Flags 0 make a blocking two-way call. readException must run before any result is read,
        // because it consumes the reply's status header and throws the exception the remote side
        // wrote.
        binder.transact(code, data, reply, 0)
        reply.readException()
    }

    /** "package" + suffix, built in the given builder; names an endpoint in the logs. */
    @JvmStatic
    fun buildEndpointName(packageName: String, suffix: String, builder: StringBuilder): String =
        builder.append(packageName).append(suffix).toString()

    /** For example (" ms", "12") gives "12 ms". */
    @JvmStatic
    fun appendSuffix(suffix: String, text: String): String = text + suffix

    @JvmStatic
    fun toText(value: Long): String = value.toString()

    /** A statsd event of [event] with the request's id and status filled in. */
    @JvmStatic
    fun createBuilder(
        event: HorizonPlatformEvents,
        requestId: Long?,
        status: String?,
        statusMessage: String?,
        statusCode: Int
    ): HorizonPlatformEventBuilder =
        HorizonPlatformEventBuilder(event.eventType)
            .setRequestId(requestId.toString())
            .setStatus(status)
            .setStatusMessage(statusMessage)
            .setStatusCode(statusCode.toLong())

    /** The launch details JSON of a launch event. */
    @JvmStatic
    fun decodeValue(event: LaunchEvent, source: LaunchParamSource, codec: JsonCodec): Response? =
        Response.Success(codec.encode(LaunchDetails.serializer(), source.toLaunchDetails(event)))

    // ---- JSON reading for the challenges response mapper

    @JvmStatic
    fun parseJson(text: String, json: kotlinx.serialization.json.Json): kotlinx.serialization.json.JsonObject =
        json.parseToJsonElement(text).jsonObject

    /** The text of a primitive field, null when absent or JSON null; a non-primitive throws. */
    @JvmStatic
    fun getString(key: String, obj: kotlinx.serialization.json.JsonObject): String? = obj[key]?.jsonPrimitive?.contentOrNull

    /** As getString, but a field that is not a primitive also gives null. */
    @JvmStatic
    fun getNullableString(key: String, obj: kotlinx.serialization.json.JsonObject): String? =
        (obj[key] as? kotlinx.serialization.json.JsonPrimitive)?.contentOrNull

    /**
     * An absent field gives null; a field that is not an object throws IllegalArgumentException.
     */
    @JvmStatic
    fun getObject(key: String, obj: kotlinx.serialization.json.JsonObject): kotlinx.serialization.json.JsonObject? = obj[key]?.jsonObject

    /** "rank" as an Int; null when absent or not an integer. */
    @JvmStatic
    fun getRank(entry: kotlinx.serialization.json.JsonObject): Int? = entry["rank"]?.jsonPrimitive?.intOrNull

    /**
     * JSON null gives the text "null"; an object or an array throws.
     */
    @JvmStatic
    fun asString(element: kotlinx.serialization.json.JsonElement): String = element.jsonPrimitive.content

    @JvmStatic
    fun addNextObject(list: MutableList<kotlinx.serialization.json.JsonObject>, iterator: Iterator<kotlinx.serialization.json.JsonElement>) {
        // The iterator must have a next element and that element must be an object, or this
        // throws.
        list.add(iterator.next().jsonObject)
    }

    @JvmStatic
    fun addNextElement(list: MutableList<kotlinx.serialization.json.JsonElement>, iterator: Iterator<kotlinx.serialization.json.JsonElement>) {
        list.add(iterator.next())
    }

    @JvmStatic
    fun nextObject(iterator: Iterator<kotlinx.serialization.json.JsonElement>): kotlinx.serialization.json.JsonObject = iterator.next().jsonObject

    @JvmStatic
    fun entryIterator(obj: kotlinx.serialization.json.JsonObject): Iterator<Map.Entry<String, kotlinx.serialization.json.JsonElement>> =
        obj.entries.iterator()

    /** Adds bytes[index] as a signed number. */
    @JvmStatic
    fun addByte(list: MutableList<kotlinx.serialization.json.JsonElement>, bytes: ByteArray, index: Int) {
        // Example: the byte 0xFF is added as -1, not 255.
        list.add(kotlinx.serialization.json.JsonPrimitive(bytes[index]))
    }

    /** What a Graph edge object wraps ("data", else "node" or "edge"); null when it wraps nothing. */
    @JvmStatic
    fun unwrapGraphEdgeOrNull(edge: kotlinx.serialization.json.JsonObject): kotlinx.serialization.json.JsonElement? =
        edge["data"] ?: edge["node"] ?: edge["edge"]

    /**
     * An element that is not an object throws; an object with none of the three keys is returned
     * unchanged.
     */
    @JvmStatic
    fun unwrapGraphEdge(edge: kotlinx.serialization.json.JsonElement): kotlinx.serialization.json.JsonElement =
        unwrapGraphEdgeOrNull(edge.jsonObject) ?: edge

    // IAP, entitlements and rate-and-review.

    /**
     * A Graph value with its edge wrappers removed: {"node":X} gives X, {"edges":[{"node":X},..]} gives
     * the array of nodes; other objects and arrays are unwrapped member by member.
     */
    @JvmStatic
    fun unwrapElement(element: JsonElement): JsonElement =
        when (element) {
            is JsonObject ->
                when {
                    // Only an object whose sole key is "node" is replaced. {"node":X,"cursor":"c"}
                    // falls to the last branch and keeps both keys, each one unwrapped.
                    element.size == 1 && "node" in element -> unwrapElement(element.getValue("node"))
                    // An object that holds an "edges" array becomes that array alone and loses its
                    // other keys: {"edges":[{"node":1},{"node":2}],"count":2} gives [1,2].
                    element["edges"] is JsonArray -> JsonArray(element.getValue("edges").jsonArray.map { unwrapElement(it) })
                    else -> JsonObject(element.mapValues { unwrapElement(it.value) })
                }
            is JsonArray -> JsonArray(element.map { unwrapElement(it) })
            else -> element
        }

    /** The component that names this app to the store (the caller to answer). */
    @JvmStatic
    fun componentNameFor(context: Context): ComponentName = ComponentName(context.packageName, context.javaClass.name)

    /** An error response carrying [code]. */
    @JvmStatic
    fun errorResponse(message: String, code: Int): Response.Error = Response.Error(code, message)

    /** The answer to a request whose data does not decode. */
    @JvmStatic
    fun invalidRequestResponse(): Response.Error =
        Response.Error(AssetFileStatusCode.INVALID_REQUEST_FORMAT.code, "Invalid request format")

    /** Logs that [packageName] has no asset [assetId] and gives the not-entitled code. */
    @JvmStatic
    fun notEntitledCode(packageName: String, tag: String, assetId: Long): Int {
        Log.w(tag, "Asset $assetId not found or not entitled for $packageName")
        // Logs first, then gives the code that the caller puts in its response.
        return AssetFileStatusCode.NOT_ENTITLED.code
    }

    /** Logs how long the app-manager call [name] took since [startTime] (wall-clock ms). */
    @JvmStatic
    fun logTiming(startTime: Long, name: String, traceId: String) {
        // The same clock rule as logElapsedSince applies: startTime must be a currentTimeMillis
        // reading.
        Log.d("AppManagerClient", "$name [$traceId] took ${System.currentTimeMillis() - startTime} ms")
    }

    // Group presence and VoIP: responses and messages.

    /** The answer of an operation this build does not serve, or whose API flag is off. */
    @JvmStatic
    fun notSupported(): Response = Response.commonProviderError(ProviderErrorCode.ProviderOperationNotSupported)

    @JvmStatic
    fun unknownError(): Response = Response.commonProviderError(ProviderErrorCode.ProviderUnknownError)

    /** A success without data. */
    @JvmStatic
    fun defaultResponse(): Response = Response.Success(null)


    /**
     * A null json gives the same success without data as defaultResponse.
     */
    @JvmStatic
    fun successResponse(json: String?): Response = Response.Success(json)



    /**
     * A null message is appended as "null": the prefix "Failed: " gives "Failed: null".
     */
    @JvmStatic
    fun messageWithCause(prefix: String, e: Throwable): String = prefix + e.message

    @JvmStatic
    fun logError(message: String, detail: String?, tag: String) {
        // A null detail is logged as "null" as well.
        android.util.Log.e(tag, message + detail)
    }

    @JvmStatic
    fun logException(message: String, tag: String, e: Throwable) {
        android.util.Log.e(tag, message, e)
    }

    /**
     * This overload takes a mutable map and returns a mutable iterator, so callers may remove
     * entries while iterating.
     */
    @JvmStatic
    fun <K, V> entryIterator(map: MutableMap<K, V>): MutableIterator<MutableMap.MutableEntry<K, V>> = map.entries.iterator()

    /** This app's own component name; its package names the app in intents it sends. */
    @JvmStatic
    fun getComponentName(context: android.content.Context): android.content.ComponentName =
        android.content.ComponentName(context, context.javaClass)

    /** [text] appended to [builder], as one string. */
    @JvmStatic
    fun appendAndBuild(text: String, builder: StringBuilder): String = builder.append(text).toString()

    /**
     * A null value is appended as the text "null".
     */
    @JvmStatic
    fun newBuilderWith(value: Any?): StringBuilder = StringBuilder().append(value)
}
