package app.broadcast

/**
 * One GraphQL call: the operation, its variables ([CallInputHolder] or
 * [DeleteHeadsetNotifVariables]) and the model of its result.
 */
class GraphQLRequest<T>(
    val operation: String,
    val variables: Any,
    val responseType: Class<out T>,
    val closeToken: Any?,
    val callback: Any?,
    val requiresSchemaFetch: Boolean,
    val namespace: String,
)
