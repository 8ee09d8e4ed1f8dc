/*
 * A read-only request interface with static helpers for Java callers. buildParams delegates to
 * GraphApiClient.buildUrl, so both build identical relative URLs.
 */
package app.broadcast

/** Runs Graph API reads given as a relative path with its query. */
interface GraphApiRequester {
    fun get(accessToken: String?, url: String): ProviderResult

    companion object {
        /** The relative URL of [pathSegments] with [params] as its query, values URL-encoded. */
        @JvmStatic
        fun buildParams(pathSegments: List<String>, params: Map<String, String>): String =
            GraphApiClient.buildUrl(pathSegments, params)

        /**
         * Only forwards to requester.get.
         */
        @JvmStatic
        fun execute(requester: GraphApiRequester, accessToken: String?, url: String): ProviderResult =
            requester.get(accessToken, url)
    }
}
