/*
 * Runs a suspending block under a deadline and yields null when the deadline passes; a block that
 * itself returns null looks the same as a timeout.
 */
package app.broadcast

import kotlinx.coroutines.withTimeoutOrNull

object TimeoutRunner {
    /** The block's result, or null when it takes longer than [timeoutMs]. */
    suspend fun <T> runWithTimeout(timeoutMs: Long, block: suspend () -> T): T? =
        withTimeoutOrNull(timeoutMs) { block() }
}
