package horizon.platform.service.grouppresence

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Response

/**
 * Interface for handling rich presence operations. This interface defines methods to set rich
 * presence.
 */
interface PresenceServiceHandler : IServiceComponent {
  /** Initialize the presence API connection. */
  fun initRichPresenceAPI()

  /**
   * Set the rich presence for the app.
   *
   * @param request The request carrying the app ID and the package name of the app
   * @param richPresence The rich presence json to set
   * @return A response indicating the result of the operation.
   */
  fun setRichPresence(
      request: RequestContext,
      richPresence: RichPresenceJSON,
  ): Response

  /**
   * Presence keeps no per-app state, so teardown defaults to a no-op. Implementations holding app
   * resources override this.
   */
  override fun handleAppTeardown(aid: String) {}
}
