/*
 * Fixes the base QPL logger's event type to AssetFileQplEvents for this provider.
 */
package horizon.platform.service.assetfile

import app.broadcast.BaseQplLogger

abstract class AssetFileQplLogger : BaseQplLogger<AssetFileQplEvents>()
