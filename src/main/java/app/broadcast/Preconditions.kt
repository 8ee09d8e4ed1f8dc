package app.broadcast

import android.content.Context
import android.content.Intent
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
}
