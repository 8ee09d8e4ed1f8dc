package app.broadcast

/** Kinds of device-config telemetry event. */
enum class TelemetryEventType {
    /** A param known locally was missing from a service-side config push. */
    PARAM_MISSING_FROM_SERVICE_SIDE_PUSH,
}
