package horizon.platform.service.inappanalytics

import app.broadcast.FormatHelper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

/**
 * Thread-safe store for event counters using ConcurrentHashMap.
 * Counters accumulate values.
 */
object EventCounterStore {
    /**
     * Each key holds an AtomicReference to an immutable CounterState, so every change swaps the
     * whole state in one compare-and-set instead of mutating fields.
     */
    private val counters = ConcurrentHashMap<String, AtomicReference<CounterState>>()

    private fun makeKey(app: String, name: String): String =
        FormatHelper.formatWithSeparator(app, name, ':')

    /**
     * Creates a new counter with initial value of 1.
     *
     * @param app Application ID
     * @param name Counter name
     * @param segId Segment ID to associate with this counter, or null
     * @param manualFlush Whether this counter requires manual flushing
     * @return true if a new counter was created, false if it already existed
     */
    fun create(app: String, name: String, segId: String?, manualFlush: Boolean = false): Boolean {
        val key = makeKey(app, name)
        // A new counter starts at 1.0, not 0.
        val newState = CounterState(segId, 1.0f, manualFlush)
        // putIfAbsent keeps the first entry, so a repeated create leaves the existing value, segId
        // and manualFlush untouched and returns false.
        val existing = counters.putIfAbsent(key, AtomicReference(newState))
        return existing == null
    }

    /**
     * Gets the current value of a counter.
     *
     * @param app Application ID
     * @param name Counter name
     * @return The current value, or null if counter doesn't exist
     */
    fun get(app: String, name: String): Float? {
        val ref = counters[makeKey(app, name)] ?: return null
        return ref.get()?.value
    }

    /**
     * Gets all counters for a specific app.
     *
     * @param app Application ID
     * @return List of all counters for this app
     */
    fun getAllForApp(app: String): List<EventCounter> {
        // The prefix selects this app's keys, and removing it leaves the bare counter name.
        val prefix = "$app:"
        return counters.entries
            .filter { it.key.startsWith(prefix) }
            .map { entry ->
                val state = entry.value.get()
                EventCounter(
                    name = entry.key.removePrefix(prefix),
                    value = state.value,
                    segId = state.segId,
                    manualFlush = state.manualFlush
                )
            }
    }

    /**
     * Gets the names of all counters for a specific app.
     *
     * @param app Application ID
     * @return List of counter names
     */
    fun getAllNames(app: String): List<String> {
        val prefix = "$app:"
        return counters.keys
            .filter { it.startsWith(prefix) }
            .map { it.removePrefix(prefix) }
    }

    /**
     * Gets the current value and then resets to 0.
     * Atomic operation.
     *
     * @param app Application ID
     * @param name Counter name
     * @return EventCounter with the value before reset, or null if not found
     */
    fun getAndReset(app: String, name: String): EventCounter? {
        val ref = counters[makeKey(app, name)] ?: return null
        // getAndUpdate may rerun the lambda under contention, so it must stay free of side
        // effects. The returned state is the one replaced by the reset, so a concurrent increment
        // is either included in it or applied after it.
        val previous = ref.getAndUpdate { state ->
            CounterState(state.segId, 0f, state.manualFlush)
        }
        return EventCounter(
            name = name,
            value = previous.value,
            segId = previous.segId,
            manualFlush = previous.manualFlush
        )
    }

    /**
     * Removes a counter from the store.
     *
     * @param app Application ID
     * @param name Counter name
     * @return The removed EventCounter, or null if it didn't exist
     */
    fun getAndRemove(app: String, name: String): EventCounter? {
        val key = makeKey(app, name)
        // Removing from the map first means only one concurrent caller gets the state back. The
        // others get null.
        val ref = counters.remove(key) ?: return null
        val state = ref.get()
        return EventCounter(
            name = name,
            value = state.value,
            segId = state.segId,
            manualFlush = state.manualFlush
        )
    }

    /**
     * Removes all counters for a specific app.
     *
     * @param app Application ID
     */
    fun removeAllForApp(app: String) {
        val prefix = "$app:"
        // removeIf on the keys view also removes the matching map entries.
        counters.keys.removeIf { it.startsWith(prefix) }
    }

    /**
     * Gets a counter with its full state.
     *
     * @param app Application ID
     * @param name Counter name
     * @return EventCounter or null if not found
     */
    fun getCounter(app: String, name: String): EventCounter? {
        val ref = counters[makeKey(app, name)] ?: return null
        // Guards against a reference that holds no state.
        val state = ref.get() ?: return null
        return EventCounter(
            name = name,
            value = state.value,
            segId = state.segId,
            manualFlush = state.manualFlush
        )
    }

    /**
     * Clears all counters.
     */
    internal fun clear() {
        // Drops counters for every app, not just one.
        counters.clear()
    }

    /**
     * Increments a counter's value atomically.
     *
     * @param app Application ID
     * @param name Counter name
     * @param amount Amount to add (can be negative)
     * @return New value or null if counter doesn't exist
     */
    fun increment(app: String, name: String, amount: Float): Float? {
        val ref = counters[makeKey(app, name)] ?: return null
        // updateAndGet retries on contention, so increments of 1 and 2 on 5.0 both apply and give
        // 8.0. Because the value is a Float, adding 1.0 to 16,777,216 no longer changes it.
        val updated = ref.updateAndGet { state ->
            CounterState(state.segId, state.value + amount, state.manualFlush)
        }
        return updated.value
    }
}
