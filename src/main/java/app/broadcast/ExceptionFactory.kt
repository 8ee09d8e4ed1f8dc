package app.broadcast

/** Exceptions for states the code does not expect. */
object ExceptionFactory {
    /** A response that is neither a success nor an error. */
    @JvmStatic
    fun unexpectedResponse(): Throwable = IllegalStateException("Unexpected response type")
}
