package horizon.platform.service.assetfile

import app.broadcast.QplEventMarker

/** QPL events of the asset-file provider; it marks none yet. */
enum class AssetFileQplEvents(override val markerId: Int) : QplEventMarker
