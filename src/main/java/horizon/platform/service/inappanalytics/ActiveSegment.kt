package horizon.platform.service.inappanalytics

import app.broadcast.KeyBase

/** A tracked open segment. */
data class ActiveSegment(
        val segId: String,
        val segName: String,
        val startTimestamp: Long,
        val startMonotonicMs: Long,
) : KeyBase()
