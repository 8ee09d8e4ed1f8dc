package app.broadcast

/** A Graph API call that failed: the HTTP status and the raw error body. */
class GraphResponseError(code: Int, message: String?) : ProviderResult(code, message)
