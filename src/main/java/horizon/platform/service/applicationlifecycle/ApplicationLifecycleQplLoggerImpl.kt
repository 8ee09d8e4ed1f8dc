/*
 * Injectable concrete logger that implements deeplink logging by handing everything to the base
 * class's performWithLogging.
 */
package horizon.platform.service.applicationlifecycle

import app.broadcast.QplEventJoin
import com.facebook.inject.BindAs
import com.facebook.inject.ScopedOn
import com.facebook.ultralight.Inject
import horizon.platform.service.provider.binding.Response

@ScopedOn
@BindAs
class ApplicationLifecycleQplLoggerImpl @Inject constructor() : ApplicationLifecycleQplLogger() {
  /**
   * The override cannot restate the default, so markerName still defaults to null from the
   * abstract declaration.
   */
  override fun performDeeplinkLogging(
      events: ApplicationLifecycleQplEvents,
      extraParams: Map<String, String>?,
      markerName: String?,
      action: (QplEventJoin<ApplicationLifecycleQplEvents>) -> Response,
  ): Response {
    // The extra arguments are fixed at false and null, while events, markerName, extraParams and
    // action pass through unchanged.
    return performWithLogging(events, markerName, false, extraParams, null, action)
  }
}
