package horizon.platform.service.pushnotification

import com.google.inject.BindingAnnotation

// ─── Annotations ─────────────────────────────────────────────────────────────────────────────────

@BindingAnnotation
@Retention(AnnotationRetention.RUNTIME)
annotation class PushNotificationDevelopmentModeEnabled
