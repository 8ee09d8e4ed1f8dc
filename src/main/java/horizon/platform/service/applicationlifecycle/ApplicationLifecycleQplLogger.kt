/*
 * Base QPL logger for application lifecycle events that fixes the log tag and declares the
 * deeplink logging hook that subclasses must implement.
 */
package horizon.platform.service.applicationlifecycle

import app.broadcast.QplEventJoin
import app.broadcast.BaseQplLogger
import horizon.platform.service.provider.binding.Response

abstract class ApplicationLifecycleQplLogger :
    BaseQplLogger<ApplicationLifecycleQplEvents>() {
  override val logTag: String
    get() = "LogDeeplinkResult"

  /**
   * Implementations take the caller's action and must return a Response; markerName defaults to
   * null when callers omit it.
   */
  abstract fun performDeeplinkLogging(
      events: ApplicationLifecycleQplEvents,
      extraParams: Map<String, String>?,
      markerName: String? = null,
      action: (QplEventJoin<ApplicationLifecycleQplEvents>) -> Response
  ): Response
}
