/*
 * Every public method goes through execute. The URL is made absolute against the base URL, the
 * request runs synchronously on the calling thread through HttpURLConnection, and the status
 * decides which ProviderResult wraps the body.
 */
package app.broadcast

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The Graph API over HTTP. Reads are GETs, writes are form POSTs; the user's token goes in the
 * Authorization header. A 2xx answer comes back as a ProviderStatusResult holding the body, any
 * other as a GraphResponseError holding the status and the error body. The base URL is the
 * device-config setting [BASE_URL_KEY].
 */
open class GraphApiClient(private val baseUrl: () -> String) : GraphApiRequester {
    /** GETs [url]: an absolute URL (a paging link) or a path with its query. */
    override fun get(accessToken: String?, url: String): ProviderResult =
        execute("GET", accessToken, absolute(url), null, null)

    /** POSTs [formParameters] to the path; [urlParameters] go in the query. */
    fun post(
        accessToken: String?,
        pathSegments: List<String>,
        formParameters: Map<String, String>,
        urlParameters: Map<String, String>?
    ): ProviderResult =
        execute("POST", accessToken, absolute(buildUrl(pathSegments, urlParameters.orEmpty())), encode(formParameters), null)

    /** POSTs [params] to the path with extra request [headers]. */
    fun request(
        accessToken: String?,
        pathSegments: List<String>,
        params: Map<String, String>,
        headers: Map<String, String>?
    ): ProviderResult =
        execute("POST", accessToken, absolute(buildUrl(pathSegments, emptyMap())), encode(params), headers)

    /** DELETEs the path with [params] in the query. */
    fun delete(accessToken: String?, pathSegments: List<String>, params: Map<String, String>): ProviderResult =
        execute("DELETE", accessToken, absolute(buildUrl(pathSegments, params)), null, null)

    /**
     * For example, base "B/" and url "me" give "B/me"; trailing slashes are trimmed so the slash
     * is never doubled. An empty base gives "/me", which has no protocol, so URL() throws
     * MalformedURLException, an IOException.
     */
    private fun absolute(url: String): String =
        if (url.startsWith("http://") || url.startsWith("https://")) url else baseUrl().trimEnd('/') + "/" + url

    @Throws(IOException::class)
    private fun execute(
        method: String,
        accessToken: String?,
        url: String,
        form: String?,
        headers: Map<String, String>?
    ): ProviderResult {
        // openConnection does not connect yet. The request is sent when outputStream is opened or
        // responseCode is read.
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            // Skipped for a null or empty token, so the request goes without the header rather
            // than sending a bare "Bearer ".
            if (!accessToken.isNullOrEmpty()) connection.setRequestProperty("Authorization", "Bearer $accessToken")
            // Set after Authorization, and setRequestProperty replaces an earlier value, so a
            // caller header of that name wins.
            headers?.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            // Only requests with a form body set doOutput. The body is written as UTF-8 and the
            // stream is closed before the status is read.
            if (form != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                connection.outputStream.use { it.write(form.toByteArray(Charsets.UTF_8)) }
            }
            val status = connection.responseCode
            // errorStream can be null when the error has no body, so body may be null in either
            // result.
            val stream = if (status in 200..299) connection.inputStream else connection.errorStream
            val body = stream?.use { it.readBytes().toString(Charsets.UTF_8) }
            return if (status in 200..299) ProviderStatusResult(status, body) else GraphResponseError(status, body)
        } finally {
            // Runs in finally, so the connection is released even when writing or reading throws.
            connection.disconnect()
        }
    }

    companion object {
        const val BASE_URL_KEY = "horizon_platform_sdk:graph_api_base_url"
        /**
         * Applies to both connecting and reading; a timeout comes out of execute as
         * SocketTimeoutException, an IOException.
         */
        private const val TIMEOUT_MS = 15000

        /**
         * Joins key=value pairs with "&", encoding both sides as UTF-8. For example, {q: "a b", n:
         * "1&2"} gives "q=a+b&n=1%262".
         */
        private fun encode(params: Map<String, String>): String =
            params.entries.joinToString("&") {
                URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
            }

        /** "a/b?k=v&..." for the segments and parameters, values URL-encoded. */
        @JvmStatic
        fun buildUrl(pathSegments: List<String>, params: Map<String, String>): String {
            // Each segment is encoded on its own, so a "/" inside one becomes %2F, not a
            // separator. For example, ["me", "friends"] with {limit: "10"} gives
            // "me/friends?limit=10".
            val path = pathSegments.joinToString("/") { URLEncoder.encode(it, "UTF-8") }
            return if (params.isEmpty()) path else path + "?" + encode(params)
        }

        /** The client the providers share, reading its base URL from device config on each call. */
        @JvmStatic
        fun createDefault(): GraphApiClient =
            GraphApiClient { DeviceConfigFetcher.defaultValue().getString(BASE_URL_KEY) ?: "" }
    }
}
