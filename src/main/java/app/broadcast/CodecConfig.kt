/*
 * Used as a Json builder block: input keys that the target class lacks are skipped instead of
 * throwing, and null properties are left out when encoding.
 */
package app.broadcast

import kotlinx.serialization.json.JsonBuilder

/** Codec settings of the launch receiver: unknown keys are ignored and nulls may be omitted. */
object CodecConfig : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
        builder.explicitNulls = false
    }
}
