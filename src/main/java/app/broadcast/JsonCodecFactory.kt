/*
 * Json(from, config) copies DEFAULT's settings first, so ignoreUnknownKeys stays true unless
 * config changes it.
 */
package app.broadcast

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

/** Builds codecs from the default configuration plus the caller's settings. */
object JsonCodecFactory {
    @JvmStatic
    fun create(config: (JsonBuilder) -> Unit): JsonCodec = JsonCodec(Json(JsonCodec.DEFAULT.json, config))
}
