/*
 * Callers branch on GraphQLSuccess, holding the response, or GraphQLFailure, holding the error.
 */
package app.broadcast

/** The outcome of [GraphQLExecutor.execute]. */
sealed class GraphQLResult<out T>

class GraphQLSuccess<T>(val result: GraphQLResponse<T>) : GraphQLResult<T>()

class GraphQLFailure(val throwable: Throwable) : GraphQLResult<Nothing>()
