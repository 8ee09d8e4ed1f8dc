/*
 * Two builder actions of the (JsonBuilder) -> Unit shape that JsonCodecFactory.create takes; both
 * set the same single option.
 */
package app.broadcast

import kotlinx.serialization.json.JsonBuilder

/** JSON settings the providers decode request data with. */
object LambdaBase {
    /** Request data: unknown keys are ignored. */
    @JvmStatic
    fun configureRequestJson(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
    }

    /** Paging data: unknown keys are ignored. */
    @JvmStatic
    fun configurePagingJson(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
    }
}
