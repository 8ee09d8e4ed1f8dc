/*
 * Stateless static helpers with no fields, so calls can come in any order. Most build and return a
 * value, including exceptions that the caller must throw itself; the rest append to a caller's
 * StringBuilder, write into a caller's array, or start work on another thread. copyBufferPrefix
 * builds its message through newStringBuilder, and resolveString, dispatchFirst and dispatchSecond
 * all forward to an Invoker.
 */
package app.broadcast;

import android.content.Context;
import android.os.BadParcelableException;
import android.os.Handler;
import android.os.Looper;

import horizon.platform.service.assetfile.AssetFileStatusCode;
import horizon.platform.service.grouppresence.GroupPresenceStatusCode;
import horizon.platform.service.inappanalytics.transport.v1.MetricEvent;
import horizon.platform.service.provider.binding.Response;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;

import kotlinx.serialization.json.JsonLiteral;

import org.json.JSONObject;

// ============================================================
// Miscellaneous constant/return helpers
// ============================================================
public abstract class Helpers {

    public static int invalidRequestCode() {
        // Returns the numeric code carried by the INVALID_REQUEST_FORMAT status.
        return AssetFileStatusCode.INVALID_REQUEST_FORMAT.getCode();
    }

    public static int hashLong(long x) {
        // Folds the high 32 bits into the low ones by XOR before truncating; for x = 0x1_0000_0002
        // the shift gives 1, and 2 ^ 1 gives 3.
        return (int)(x ^ (x >>> 32));
    }

    public static int hashTimes31(Object obj) {
        // The product wraps on int overflow, and a null obj throws NullPointerException.
        return obj.hashCode() * 31;
    }

    public static int nullSafeHash(Object obj) {
        // A null argument hashes to 0 instead of throwing.
        return obj != null ? obj.hashCode() : 0;
    }

    public static int toInt(Object obj) {
        // Throws ClassCastException unless obj is a Number; fractions truncate, so 3.9 gives 3.
        return ((Number) obj).intValue();
    }

    public static int combineHash(Object obj, int seed) {
        // The sum wraps on overflow; obj must not be null.
        return seed + obj.hashCode();
    }

    public static int hashStringTimes31(String s) {
        return s.hashCode() * 31;
    }

    public static int nullSafeStringHash(String s) {
        return s != null ? s.hashCode() : 0;
    }

    public static int combineStringHash(String s, int seed) {
        return seed + s.hashCode();
    }

    public static int writeByte(byte[] buf, int value, int index, int current) {
        // Keeps only the low 8 bits, so 0x1FF is stored as (byte) 0xFF, which is -1.
        buf[index] = (byte)(value & 0xFF);
        // The returned count is current + 1 whatever index was written, so the caller keeps index
        // and count in step.
        return current + 1;
    }

    public static long toLong(Object obj) {
        return ((Number) obj).longValue();
    }

    public static long nowMicros(TimeUnit unit) {
        // The raw System.nanoTime count is read as if it were in unit, so only NANOSECONDS gives
        // true microseconds, for example 5,000,000 to 5,000; nanoTime has no fixed origin, so only
        // differences between readings mean anything.
        return unit.toMicros(System.nanoTime());
    }

    public static BadParcelableException overflowException() {
        // Builds the exception without throwing it; the caller throws.
        return new BadParcelableException("Overflow in the size of parcelable");
    }

    // ====== Handler / looper ======

    public static Handler mainHandler() {
        // Creates a new Handler on each call, bound to the main looper, so anything posted to it
        // runs on the main thread.
        return new Handler(Looper.getMainLooper());
    }

    // ====== Reflection helpers ======

    public static ClassInfo resolveClassInfo(Object obj) {
        // Looks up class metadata by the runtime class of obj, not its declared type.
        return ClassInfoRegistry.INSTANCE.forClass(obj.getClass());
    }

    // ====== Horizon Platform service helpers ======

    public static GroupPresenceStatusCode newGroupPresenceStatus(String statusName, int value, int extra) {
        return new GroupPresenceStatusCode(statusName, value, extra);
    }

    public static Response.Success successResponse(String result) {
        return new Response.Success(result);
    }

    public static Response.Success metricSuccessResponse(String metricId, float metricValue) {
        // Only the metric id and value are set; the other MetricEvent fields are null before the
        // event is turned into JSON and wrapped as a success.
        String json = new MetricEvent(null, null, null, null, metricId, metricValue, null).toJson();
        return new Response.Success(json);
    }

    public static IOException ioException(String msg) {
        return new IOException(msg);
    }

    // ====== Basic boolean/exception helpers ======

    public static Boolean trueValue() {
        // Autoboxing gives the cached Boolean.TRUE instance.
        return true;
    }

    public static IllegalArgumentException illegalArgument() {
        return new IllegalArgumentException();
    }

    public static IllegalArgumentException illegalArgumentWith(String msg) {
        return new IllegalArgumentException(msg);
    }

    public static IllegalStateException closedStateException() {
        return new IllegalStateException("closed");
    }

    public static IllegalStateException illegalStateWith(String msg) {
        return new IllegalStateException(msg);
    }

    public static NullPointerException nullPointer(String msg) {
        return new NullPointerException(msg);
    }

    // ====== Kotlin interop helpers ======

    public static Object invokeWithUuid(AppManagerClient client, Object receiver, RequestCallback fn) {
        String uuid = UUID.randomUUID().toString();
        // A fresh random UUID is made for each call and passed last, after the callback and
        // receiver.
        return AppManagerClient.invoke(client, fn, receiver, uuid);
    }

    public static Object wrapFailure(Object maybeFailure, Object result, Object secondParam) {
        // A FailureResult is rewrapped with its throwable and a false flag; any other value
        // returns secondParam unchanged.
        if (maybeFailure instanceof FailureResult) {
            return new FailureValue(((FailureResult) maybeFailure).throwable, false);
        }
        return secondParam;
    }

    public static Object dispatchFirst(Object handle, ExecutionContext coordinator, Invoker thisRef, ParamDescriptor[] taskMononizer, int execution) {
        // Picks the descriptor at index execution, so execution must be within taskMononizer's
        // bounds.
        return thisRef.invokeFirst(coordinator, execution, taskMononizer[execution], handle);
    }

    public static Object dispatchSecond(Object handle, ExecutionContext coordinator, Invoker thisRef, ParamDescriptor[] taskMononizer, int execution) {
        // Same as dispatchFirst but routed to invokeSecond.
        return thisRef.invokeSecond(coordinator, execution, taskMononizer[execution], handle);
    }

    // ====== String helpers ======

    public static String getClassName(Object obj) {
        return obj.getClass().getName();
    }

    public static String identityHexString(Object obj) {
        // Uses the identity hash, which ignores any overridden hashCode, in lowercase hex; 255
        // becomes ff.
        return Integer.toHexString(System.identityHashCode(obj));
    }

    public static String resolveString(Object descriptor, ExecutionContext coordinator, Invoker thisRef) {
        // Always calls with selector 11 and DefaultValues.DEFAULT, and the cast throws
        // ClassCastException if the result is not a String.
        return (String) thisRef.invokeFirst(coordinator, 11, DefaultValues.DEFAULT, descriptor);
    }

    public static String substring(String str, int start, int end) {
        // end is exclusive: ("abcdef", 1, 4) gives "bcd".
        return str.subSequence(start, end).toString();
    }

    public static String appendStringAndInt(String prefix, StringBuilder sb, int value) {
        sb.append(prefix);
        sb.append(value);
        // Returns all of sb, including any text it already held before these appends.
        return sb.toString();
    }

    public static String formatLocale(String pattern, Object[] varargs) {
        byte[] bytes = FormatConstants.BYTES;
        // Locale.US keeps digits and decimal separators the same whatever the device locale.
        return String.format(Locale.US, pattern, varargs);
    }

    public static String nextString(Iterator it) {
        return (String) it.next();
    }

    public static String entryKey(Map.Entry entry) {
        return (String) entry.getKey();
    }

    public static String charsToString(char[] chars, int start) {
        // Takes from start to the fixed end index 64, so chars needs at least 64 slots; start 60
        // gives the last 4 chars.
        return new String(chars, start, 64 - start);
    }

    // ====== StringBuilder helpers ======

    public static StringBuilder newStringBuilder() {
        return new StringBuilder();
    }

    public static StringBuilder copyBufferPrefix(SegmentBuffer buffer, SegmentBuffer result, long newLimit) {
        // Shares up to the first 32 bytes of buffer's segments into result without copying data,
        // then reads result to build a message.
        long sizeToCheck = buffer.size;
        // For a 100-byte buffer this is 32; for 10 bytes it is 10; for an empty buffer nothing is
        // shared.
        long maxSize = Math.min(32L, sizeToCheck);
        long totalCount = 0L;
        BufferUtil.checkOffsetAndCount(sizeToCheck, 0L, maxSize);
        if (maxSize != 0L) {
            // result.size grows by the full count up front, before any segment is linked in.
            result.size += maxSize;
            BufferSegment segment = buffer.head;
            // With the offset fixed at 0, this loop only steps past leading segments that have no
            // readable bytes.
            for (; totalCount >= (long)(segment.limit - segment.pos);
                segment = segment.next) {
                totalCount -= (long)(segment.limit - segment.pos);
            }
            while (maxSize > 0L) {
                BufferSegment share = segment.sharedCopy();
                share.pos = (int)((long)share.pos + totalCount);
                // The limit is clamped so a share never takes more than what remains; a 20-byte
                // segment with 32 wanted gives 20 and leaves 12 for the next.
                share.limit = Math.min(share.pos + (int)maxSize, share.limit);
                BufferSegment head = result.head;
                // An empty result gets the share as a one-element circular list that points to
                // itself both ways.
                if (head == null) {
                    share.prev = share;
                    share.next = share;
                    result.head = share;
                } else {
                    BufferSegment tail = head.prev;
                    // Otherwise the share goes after the current tail, which is head.prev in the
                    // circular list.
                    tail.push(share);
                }
                maxSize -= (long)(share.limit - share.pos);
                segment = segment.next;
                // Only the first segment could start at an offset; later ones are read from their
                // own pos.
                totalCount = 0L;
            }
        }
        // The literal is a backslash followed by n, not a newline; the reported limit is the
        // smaller of the buffer size and newLimit.
        StringBuilder msgBuilder = newStringBuilder()
            .append("\\n not found: limit=")
            .append(Math.min(buffer.size, newLimit))
            .append(" content=");
        byte[] bytes;
        try {
            // Reads the whole of result, including any bytes it held before this call.
            bytes = result.readByteArray(result.size);
        } catch (EOFException e) {
            // The read length equals result.size, so EOFException is treated as an impossible
            // state.
            throw new AssertionError(e);
        }
        // The copied bytes are decoded as UTF-8.
        return msgBuilder.append(new ImmutableBytes(bytes).utf8());
    }

    // ====== Collection factories ======

    public static UnsupportedOperationException unsupportedOperation() {
        return new UnsupportedOperationException();
    }

    public static ArrayList newArrayList() {
        // Raw, unparameterized collection factories; callers cast elements themselves.
        return new ArrayList();
    }

    public static ArrayList newArrayListWithCapacity(int capacity) {
        return new ArrayList(capacity);
    }

    public static HashMap newHashMap() {
        return new HashMap();
    }

    public static HashSet newHashSet() {
        return new HashSet();
    }

    public static LinkedHashMap newLinkedHashMap() {
        return new LinkedHashMap();
    }

    public static Map.Entry nextEntry(Iterator it) {
        return (Map.Entry) it.next();
    }

    public static ConcurrentHashMap newConcurrentHashMap() {
        return new ConcurrentHashMap();
    }

    // ====== Reflection helpers ======

    public static ReflectiveMember newPropertyReference(Class owner, String name, String signature) {
        // Builds an unbound property reference with no receiver and a false flag.
        return new ReflectiveMember(
            ReflectionConstants.NO_RECEIVER,
            owner,
            name,
            signature,
            false);
    }

    // ====== Kotlin serialization helpers ======

    public static kotlinx.serialization.json.JsonElement jsonGet(Object key, kotlinx.serialization.json.JsonObject obj) {
        // The cast throws ClassCastException if the stored value is not a JsonElement.
        return (kotlinx.serialization.json.JsonElement) obj.get(key);
    }

    public static kotlinx.serialization.json.JsonObject nextJsonObject(Iterator it) {
        return (kotlinx.serialization.json.JsonObject) it.next();
    }

    // ====== Byte helpers ======

    public static app.broadcast.ByteStringPair newByteStringPair(String s1, String s2) {
        ImmutableBytes empty = ByteStringPair.EMPTY;
        // Each string is encoded as UTF-8, and the pair keeps the order s1, s2.
        ImmutableBytes first = ImmutableBytes.encodeUtf8(s1);
        ImmutableBytes second = ImmutableBytes.encodeUtf8(s2);
        return new app.broadcast.ByteStringPair(first, second);
    }

    // ====== Other helpers ======

    public static JSONObject newJsonObject() {
        return new JSONObject();
    }

    public static void putRank(Number number, JsonBuilder builder) {
        // A null number leaves builder untouched; otherwise rank is written as a non-string JSON
        // literal.
        if (number != null) {
            ExecutionContext rk = RankConstants.CONTEXT;
            builder.put("rank", new JsonLiteral(number, false, null));
        }
    }

    public static void logToString(Object obj) {
        // A null obj throws NullPointerException before anything is logged.
        Logger.log(obj.toString());
    }

    public static void shiftArrayRight(Object array, int start, int end) {
        // Moves the elements in [start, end) one slot right; the element at end is overwritten and
        // slot start keeps its old value, so [a,b,c,d] with 1 and 3 becomes [a,b,b,c]; arraycopy
        // handles the overlap.
        System.arraycopy(array, start, array, start + 1, end - start);
    }

    public static void startThread(Runnable runnable) {
        // Each call starts a new unnamed thread that is never joined.
        new Thread(runnable).start();
    }

    /**
     * Order is prefix, value, then mid: ("a=", ", b=", sb, 5) gives "a=5, b=".
     */
    public static void appendThree(String prefix, String mid, StringBuilder sb, int otherValue) {
        sb.append(prefix);
        sb.append(otherValue);
        sb.append(mid);
    }

    public static void appendIdField(StringBuilder sb, String id) {
        // Writes the value first and then the label for the next field, so "x" gives "x, id=".
        sb.append(id);
        sb.append(", id=");
    }

    public static void appendApiNameField(StringBuilder sb, String apiName) {
        sb.append(apiName);
        sb.append(", destinationApiName=");
    }

    public static void unlockWrite(ReadWriteLock lock) {
        // The caller must currently hold the write lock.
        lock.writeLock().unlock();
    }

    public static void writeHexDigit(char[] chars, int value, int mask, int radix, int position) {
        // Character.forDigit gives lowercase letters: value 0xAB with mask 0xF and radix 16 stores
        // 'b'.
        chars[position] = Character.forDigit(value & mask, radix);
    }

    public static boolean isPositive(int value) {
        return value > 0;
    }

    public static boolean isLessThan(int a, int b) {
        return a < b;
    }

    public static boolean isPackageListed(Context context, Object packageName) {
        String data = (String) packageName;
        // Splitting is on bare commas with no trimming, so "a, b" lists " b", which does not match
        // a package named b.
        List list = Arrays.asList(data.split(","));
        HashSet pkgSet = new HashSet(list);
        // Matches only exact package names; a non-String packageName throws ClassCastException at
        // the cast above.
        return pkgSet.contains(context.getPackageName());
    }

    public static boolean isNotNull(Object cmp) {
        return cmp != null;
    }

    public static boolean isNull(Object cmp) {
        return cmp == null;
    }

    public static boolean unboxBoolean(Object obj) {
        // Unboxing throws NullPointerException on null and ClassCastException on a non-Boolean.
        return (Boolean) obj;
    }

    /**
     * Returns a one-element array holding the boxed Integer.
     */
    public static Object[] boxedArray(int index) {
        return new Object[]{index};
    }

    public static ParamDescriptor[] defaultHandlers() {
        // One-element array holding only DefaultValues.DEFAULT.
        return new ParamDescriptor[]{
            DefaultValues.DEFAULT
        };
    }
}
