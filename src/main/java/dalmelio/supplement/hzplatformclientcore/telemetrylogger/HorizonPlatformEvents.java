/*
 * Three event constants; each reports its own constant name as the event type string the logger
 * uses.
 */
package dalmelio.supplement.hzplatformclientcore.telemetrylogger;

public enum HorizonPlatformEvents {
    CORELIB_MAKE_REQUEST_NOT_INTIALIZED_ERROR,
    CORELIB_MAKE_REQUEST_MESSAGE_PUSHED,
    CORELIB_MAKE_REQUEST_END;
    HorizonPlatformEvents() {}
    public String getEventType() { return name(); }
}
