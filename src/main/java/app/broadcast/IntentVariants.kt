/*
 * Small helpers for intent lists and Graph paths; variantsOf treats two intents as the same when
 * their toUri(0) text matches, and keeps the first one.
 */
package app.broadcast

import android.content.Intent

object IntentVariants {
    /** The given intents without nulls, each once. */
    @JvmStatic
    fun variantsOf(intents: Array<Intent?>): List<Intent> =
        intents.filterNotNull().distinctBy { it.toUri(0) }

    /** The Graph path of [endpoint] under the app [appId], e.g. "<appId>/analytics_metric_events". */
    @JvmStatic
    fun toPath(appId: String, endpoint: String): List<String> = listOf(appId, endpoint)
}
