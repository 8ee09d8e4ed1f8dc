package app.broadcast

/** An action icon that has no drawable; [code] is the status code of the failure. */
class IconLookupException(val code: Int, message: String) : Exception(message)
