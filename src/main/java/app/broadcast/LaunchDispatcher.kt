/*
 * Records the latest launch of each package in a concurrent map and sends each launch through a
 * shared flow to the collecting loops. A loop started later sees only the launches after it, so
 * earlier ones must be read from launchesByPackage.
 */
package app.broadcast

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The launch repository, one per process: remembers the last launch of each package and hands
 * every dispatched launch to the running repository loops.
 */
class LaunchDispatcher {
    private val launches = ConcurrentHashMap<String, LaunchEvent>()
    /**
     * With no replay, 64 extra slots and DROP_OLDEST, tryEmit never fails or suspends, but a loop
     * that falls more than 64 launches behind loses the oldest ones.
     */
    private val events =
        MutableSharedFlow<Pair<String, LaunchEvent>>(
            extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * This is a live view of the map, not a copy; a second launch of a package replaces the first.
     */
    val launchesByPackage: Map<String, LaunchEvent>
        get() = launches

    fun dispatch(packageName: String, event: LaunchEvent) {
        launches[packageName] = event
        events.tryEmit(packageName to event)
    }

    /** Calls [callback] for each launch dispatched from now on, until the caller is cancelled. */
    suspend fun launchRepositoryLoop(callback: (String, LaunchEvent) -> Unit) {
        events.collect { (packageName, event) -> callback(packageName, event) }
    }

    companion object {
        /** The launch reported for a package that has none recorded. */
        @JvmField val DEFAULT = LaunchEvent(null, null, null, LaunchSource.Normal, null, null, null, null, null)
    }
}
