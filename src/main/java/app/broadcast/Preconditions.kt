/*
 * Small static helpers the providers call while handling requests: fixed error responses, a check
 * that an intent targets this app, guards that throw for null parameters or unset lateinit
 * properties, a cast to IAppManager, random call ids, base64 decoding and copying of JSON entries.
 * None of them holds state.
 */
package app.broadcast

import android.content.Context
import android.content.Intent
import com.meta.libraries.appmanager.aidl.IAppManager
import horizon.platform.service.provider.binding.Response

/** Shared request preconditions. */
object Preconditions {
    /** The answer of a provider whose enable flag is off. */
    @JvmStatic
    fun providerDisabledResponse(): Response =
        Response.commonProviderError(ProviderErrorCode.ProviderFeatureNotEnabled)

    /** True when the intent names this app as its target package or component. */
    @JvmStatic
    fun isSelfTargeted(context: Context, intent: Intent): Boolean =
        intent.`package` == context.packageName || intent.component?.packageName == context.packageName

    /** Throws NullPointerException when the parameter at [index] is null. */
    @JvmStatic
    fun checkNotNullParameter(value: Any?, index: Int) {
        // Example: a null value at index 2 throws with the message "Parameter #2 must not be
        // null".
        if (value == null) throw NullPointerException("Parameter #$index must not be null")
    }

    /** Throws: the late-initialised property [name] was read before it was set. */
    @JvmStatic
    fun throwUninitialized(name: String): Nothing = throw UninitializedPropertyAccessException("lateinit property $name has not been initialized")

    /** [receiver] as the app manager it is. */
    @JvmStatic
    fun toAppManager(receiver: Any?): IAppManager = receiver as IAppManager

    /** A fresh id naming one app-manager call in the logs. */
    @JvmStatic
    fun newCallId(): String = java.util.UUID.randomUUID().toString()

    /** The error code reported for a failure that carries no code of its own. */
    @JvmStatic
    fun unknownCode(): Int = -1

    /**
     * Only Response.Success counts; every other kind of Response, errors included, gives false.
     */
    @JvmStatic
    fun isSuccess(response: Response): Boolean = response is Response.Success

    /** A success without a body. */
    @JvmStatic
    fun missingDataError(): Response.Error =
        Response.commonProviderError(ProviderErrorCode.ProviderGraphAPIError, "No data returned.")

    /**
     * Does the same as the commonProviderError call above, but on a companion the caller passes
     * in.
     */
    @JvmStatic
    fun errorResponse(companion: Response.Companion, code: ProviderErrorCode, message: String): Response.Error =
        companion.commonProviderError(code, message)

    /** Standard base64 text to bytes; invalid text throws IllegalArgumentException. */
    @JvmStatic
    fun decodeBase64(text: String): ByteArray = java.util.Base64.getDecoder().decode(text)

    /** Copies the next entry of [entries] into [builder]. */
    @JvmStatic
    fun copyEntry(entries: Iterator<Map.Entry<String, kotlinx.serialization.json.JsonElement>>, builder: JsonBuilder) {
        // Does the same as JsonBuilder.putNextEntry; next() throws NoSuchElementException once the
        // iterator is exhausted, so callers check hasNext first.
        val entry = entries.next()
        builder.put(entry.key, entry.value)
    }
}
