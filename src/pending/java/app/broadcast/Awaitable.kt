/*
 * A TaskHandle whose result of type T is obtained by suspending in await.
 */
package app.broadcast

interface Awaitable<T> : TaskHandle {
    suspend fun await(): T
}
