package horizon.platform.service.provider.binding

/**
 * Both methods declare InterruptedException, so callers must handle interruption.
 */
interface ISessionCallback {
  /** Delivers a response within the session. */
  @Throws(InterruptedException::class)
  fun onMessage(response: Response)

  /** Called when the session has closed. */
  @Throws(InterruptedException::class)
  fun onSessionClosed()
}
