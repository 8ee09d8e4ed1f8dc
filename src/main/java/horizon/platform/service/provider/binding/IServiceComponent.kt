package horizon.platform.service.provider.binding

/**
 * Lifecycle hooks for a service. Only teardown has a default, which does nothing.
 */
interface IServiceComponent {
  /** Called when the service is created. */
  fun onCreate()

  /** Called when the service is destroyed. */
  fun onDestroy()

  /**
   * Called when an app is being torn down. Does nothing by default.
   *
   * @param appName - The app that is being torn down
   */
  fun handleAppTeardown(appName: String) {}
}
