package app.broadcast;

import com.lorletix.presence.stable.IPresenceServiceApi;

/**
 * onApiUnavailable is invoked outside the manager lock, once per transition into the unavailable
 * state.
 */
public interface ApiAvailabilityListener {
  /**
   * Called when the API of the service manager for a given OS service becomes available.
   *
   * @param api The AIDL interface for the OS service.
   */
  void onApiAvailable(IPresenceServiceApi api);

  /**
   * Called when the API of the service manager for a given OS service becomes unavailable.
   */
  void onApiUnavailable();
}
