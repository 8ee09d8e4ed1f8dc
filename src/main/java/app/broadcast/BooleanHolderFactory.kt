/*
 * Each holder keeps the given id in a lambda that asks GraphClientFactory.get for it.
 */
package app.broadcast

/** Makes flag delegates that read a Boolean binding of the registry. */
object BooleanHolderFactory {
    @JvmStatic
    fun create(id: Int): FlagHolder = FlagHolder { GraphClientFactory.get(id) }
}
