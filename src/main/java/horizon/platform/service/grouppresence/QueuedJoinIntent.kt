/*
 * Data class holding join-intent JSON with a Long timestamp, extending KeyBase.
 */
package horizon.platform.service.grouppresence

import app.broadcast.KeyBase

data class QueuedJoinIntent(
    val joinIntentJson: String,
    val timestamp: Long
) : KeyBase()
