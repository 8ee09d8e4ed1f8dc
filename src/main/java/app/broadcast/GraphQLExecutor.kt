/*
 * Sends one GraphQL operation per execute call and turns the reply into a GraphQLSuccess or a
 * GraphQLFailure. initialize must run before execute; until then every call fails on the missing
 * client. Each execute runs on the IO dispatcher, and any exception raised in that block, from
 * request building to JSON parsing or a reported error, becomes a GraphQLFailure.
 */
package app.broadcast

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONObject

/**
 * Runs GraphQL calls on the platform's server: a form POST to `<base>/graphql` (base URL from
 * device-config key [GraphApiClient.BASE_URL_KEY]) with the operation name and its variables as
 * JSON, authorised with the token given to [initialize].
 */
class GraphQLExecutor {
    /** The HTTP client set by [initialize]; null until then. */
    @Volatile var graphClient: HttpClient? = null

    /**
     * This field is volatile, like the client, so values set by initialize are seen by execute
     * running on an IO thread.
     */
    @Volatile private var accessToken: String = ""

    fun initialize(application: Application, client: HttpClient, token: String) {
        graphClient = client
        accessToken = token
    }

    suspend fun <T> execute(name: String, request: GraphQLRequest<T>): GraphQLResult<T> =
        withContext(Dispatchers.IO) {
            try {
                val client = graphClient ?: throw GraphQLClientException("GraphQL executor not initialized")
                // The base URL is read on every call, so a change takes effect at the next
                // request. Trailing slashes are trimmed before /graphql is appended, so base and
                // base/ reach the same endpoint.
                val base = DeviceConfigFetcher.defaultValue().getString(GraphApiClient.BASE_URL_KEY) ?: ""
                val body = FormBody.Builder()
                    .add("name", name)
                    .add("variables", variablesOf(request.variables).toString())
                    .build()
                val httpRequest = Request.Builder()
                    .url(base.trimEnd('/') + "/graphql")
                    .header("Authorization", "OAuth $accessToken")
                    .post(body)
                    .build()
                client.newCall(httpRequest).execute().use { response ->
                    val text = response.body?.string() ?: ""
                    // An empty body becomes an empty object, so a bodyless error reply still
                    // reaches the status check.
                    val json = if (text.isEmpty()) JSONObject() else JSONObject(text)
                    val errors = json.optJSONArray("errors")
                    if (!response.isSuccessful || (errors != null && errors.length() > 0)) {
                        // The first error's message is used. With no errors array, for example a
                        // failed 503 with an empty body, the message is HTTP 503.
                        val message = errors?.optJSONObject(0)?.optString("message") ?: "HTTP ${response.code}"
                        throw GraphQLClientException(message)
                    }
                    GraphQLSuccess(GraphQLResponse(json.optJSONObject("data")?.let { ResponseField<T>(it) }))
                }
            } catch (e: Exception) {
                GraphQLFailure(e)
            }
        }

    private fun variablesOf(holder: Any): JSONObject {
        val input = when (holder) {
            is CallInputHolder -> holder.mCallInput.params
            is DeleteHeadsetNotifVariables -> holder.getInput()
            else -> null
        }
        return input?.let { toJson(it) } ?: JSONObject()
    }

    /**
     * mItems is read as flat key/value pairs, so [a, 1, b, inner] gives {a:1, b:{…}}. Nested
     * inputs recurse, and null values become JSON null.
     */
    private fun toJson(input: MutableGraphQLInput): JSONObject {
        val json = JSONObject()
        for (i in 0 until input.mItems.size step 2) {
            val value = input.mItems[i + 1]
            json.put(input.mItems[i] as String, if (value is MutableGraphQLInput) toJson(value) else value ?: JSONObject.NULL)
        }
        return json
    }
}
