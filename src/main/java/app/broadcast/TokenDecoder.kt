/*
 * Wraps the Json instance that parses tokens; DEFAULT skips keys the model does not declare
 * instead of failing.
 */
package app.broadcast

import kotlinx.serialization.json.Json

/** Decodes the caller token, the JSON form of a RequestContext. */
class TokenDecoder(val json: Json) {
    companion object {
        @JvmField
        val DEFAULT = TokenDecoder(Json { ignoreUnknownKeys = true })
    }
}
