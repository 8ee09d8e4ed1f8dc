/*
 * Supplies DispatchersHolder.global as the context on each read; instance is one shared object
 * built through the Int constructor, whose argument is ignored.
 */
package app.broadcast

import kotlinx.coroutines.DelicateCoroutinesApi

@DelicateCoroutinesApi
class GlobalCoroutineScope() : ContextProvider {
    constructor(i: Int) : this()

    override val context: CoroutineScope
        get() = DispatchersHolder.global

    companion object {
        val instance = GlobalCoroutineScope(0)
    }
}
