package app.broadcast

/** Exceptions of the response mappers. */
object ResponseExceptions {
    /** A Response that is neither Success nor Error. */
    @JvmStatic
    fun unknownResponseType(): Throwable = IllegalStateException("Unknown response type")
}
