/*
 * Concrete logger the injector can construct; BindAs registers it as the binding for
 * AssetFileQplLogger.
 */
package horizon.platform.service.assetfile

import com.facebook.inject.BindAs
import com.facebook.inject.ScopedOn
import com.facebook.ultralight.Inject

@ScopedOn
@BindAs(AssetFileQplLogger::class)
class AssetFileQplLoggerImpl @Inject constructor() : AssetFileQplLogger()
