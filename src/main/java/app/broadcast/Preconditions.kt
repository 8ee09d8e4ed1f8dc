package app.broadcast

import android.content.Context
import android.content.Intent
import com.meta.libraries.appmanager.aidl.IAppManager
import horizon.platform.service.provider.binding.Response
import kotlinx.serialization.json.JsonElement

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
        if (value == null) throw NullPointerException("Parameter #$index must not be null")
    }

    /** Throws: the late-initialised property [name] was read before it was set. */
    @JvmStatic
    fun throwUninitialized(name: String): Nothing = throw UninitializedPropertyAccessException("lateinit property $name has not been initialized")

    /** [receiver] as the app manager it is. */
    @JvmStatic
    fun toAppManager(receiver: Any?): IAppManager = receiver as IAppManager

    /** The error code reported for a failure that carries no code of its own. */
    @JvmStatic
    fun unknownCode(): Int = -1

    /** True for a success response. */
    @JvmStatic
    fun isSuccess(response: Response): Boolean = response is Response.Success

    /** The common provider error [code] with [message]. */
    @JvmStatic
    fun errorResponse(companion: Response.Companion, code: ProviderErrorCode, message: String): Response =
        Response.commonProviderError(code, message)

    /** The answer of a mapper given a success without a body. */
    @JvmStatic
    fun missingData(): Response = Response.commonProviderError(ProviderErrorCode.ProviderUnknownError, "No data returned.")

    /** Copies the next entry of [entries] into [target]. */
    @JvmStatic
    fun copyEntry(entries: Iterator<Map.Entry<String, JsonElement>>, target: MutableMap<String, JsonElement>) {
        val entry = entries.next()
        target[entry.key] = entry.value
    }
}
