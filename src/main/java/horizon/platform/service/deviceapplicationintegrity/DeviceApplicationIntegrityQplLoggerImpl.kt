/*
 * Injectable, argument-free concrete DeviceApplicationIntegrityQplLogger that inherits all
 * behaviour from its abstract base unchanged.
 */
package horizon.platform.service.deviceapplicationintegrity

import com.facebook.inject.BindAs
import com.facebook.inject.ScopedOn
import com.facebook.ultralight.Inject

@ScopedOn
@BindAs
internal class DeviceApplicationIntegrityQplLoggerImpl @Inject constructor() :
    DeviceApplicationIntegrityQplLogger()
