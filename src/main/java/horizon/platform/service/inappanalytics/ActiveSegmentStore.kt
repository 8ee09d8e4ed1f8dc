/*
 * Keeps one process-wide concurrent map of open segments, keyed by app id and segment name joined
 * with a colon. Single-segment calls look up by exact key, while per-app listing and removal scan
 * every key for that app's prefix.
 */
package horizon.platform.service.inappanalytics

import app.broadcast.FormatHelper
import java.util.concurrent.ConcurrentHashMap

/** Concurrent, process-scoped index of open segments. Keyed by "${appId}:${segmentName}". */
object ActiveSegmentStore {
    @JvmField
    val activeSegments: ConcurrentHashMap<String, ActiveSegment> = ConcurrentHashMap()

    private fun makeKey(appId: String, segName: String): String =
            FormatHelper.formatWithSeparator(appId, segName, ':')

    fun put(appId: String, segment: ActiveSegment) {
        // putIfAbsent keeps the first segment stored under a key, so a second put with the same
        // name is ignored until that key is removed.
        activeSegments.putIfAbsent(makeKey(appId, segment.segName), segment)
    }

    fun get(appId: String, segName: String): ActiveSegment? =
            activeSegments[makeKey(appId, segName)]

    fun remove(appId: String, segName: String): ActiveSegment? =
            activeSegments.remove(makeKey(appId, segName))

    fun getAllForApp(appId: String): List<ActiveSegment> {
        val prefix = "${appId}${':'}"
        return activeSegments.entries
                .filter { it.key.startsWith(prefix) }
                .map { it.value }
                .toList()
    }

    fun removeAllForApp(appId: String): List<ActiveSegment> {
        val prefix = "${appId}${':'}"
        val removed = ArrayList<ActiveSegment>()
        // The predicate records each matching value as it removes it, so the returned list holds
        // exactly the entries taken out.
        activeSegments.entries.removeIf {
            if (it.key.startsWith(prefix)) {
                removed.add(it.value)
                true
            } else false
        }
        return removed
    }

    internal fun clear() = activeSegments.clear()
}
