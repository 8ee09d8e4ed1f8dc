package horizon.platform.service.avatar

import com.google.inject.BindingAnnotation

/** Provider feature gate. */
@BindingAnnotation annotation class AvatarProviderEnabled
