package app.broadcast

/** A JSON text that does not decode into the expected type. */
class InvalidLaunchJsonException(cause: Throwable) : Exception(cause.message, cause)
