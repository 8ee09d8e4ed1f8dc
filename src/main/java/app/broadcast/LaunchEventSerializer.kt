package app.broadcast

import kotlinx.serialization.KSerializer

/** The wire form of a LaunchEvent. */
object LaunchEventSerializer : KSerializer<LaunchEvent> by LaunchEvent.serializer()
