package app.broadcast

/**
 * A wrapper interface for QPL events to make type safety easier.
 */
public interface QplEventMarker {
  /**
   * Identifier passed to every QPL logger call for this event.
   */
  public val markerId: Int;
}
