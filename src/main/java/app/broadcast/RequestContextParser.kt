package app.broadcast

/** Turns the token a provider call carries into the RequestContext it names. */
object RequestContextParser {
    /** Throws SerializationException (an IllegalArgumentException) for a malformed token. */
    @JvmStatic
    fun parse(decoder: TokenDecoder, token: String): RequestContext =
        decoder.json.decodeFromString(RequestContext.serializer(), token)
}
