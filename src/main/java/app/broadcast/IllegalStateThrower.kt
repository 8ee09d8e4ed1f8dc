/*
 * Always throws; the declared return type lets callers write throw createAndThrow().
 */
package app.broadcast

object IllegalStateThrower {
    /** Throws: the operation is not available on this side of the interface. */
    @JvmStatic
    fun createAndThrow(): IllegalStateException =
        throw IllegalStateException("Not available in this process")
}
