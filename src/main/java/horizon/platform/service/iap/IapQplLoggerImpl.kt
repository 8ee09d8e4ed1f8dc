/*
 * Injectable, scoped concrete IapQplLogger bound through BindAs; it adds no behaviour of its own.
 */
package horizon.platform.service.iap

import com.facebook.inject.BindAs
import com.facebook.inject.ScopedOn
import com.facebook.ultralight.Inject

@ScopedOn
@BindAs
class IapQplLoggerImpl @Inject() constructor(
) : IapQplLogger()
