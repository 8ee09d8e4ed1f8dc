package horizon.platform.service.inappanalytics

object InAppAnalyticsConstants {
    // API Endpoints
    const val GRAPH_SEGMENT_EVENTS_ENDPOINT = "analytics_segment_events"
    /**
     * Endpoint names are plain strings, so a rename here changes the endpoint that is called.
     */
    const val GRAPH_METRIC_EVENTS_ENDPOINT = "analytics_metric_events"

    // API Parameter Keys
    const val GRAPH_EVENTS_PARAM_KEY = "events"

    // Segment Types
    const val SEGMENT_TYPE_MAIN = "main"

    // Metric Types
    const val METRIC_TYPE_ACTION = "action"

    // Event Types (used in segment start/end events)
    const val EVENT_TYPE_START = "start"
    /**
     * GraphSegmentEvent.event_type holds either this value or EVENT_TYPE_START, one per segment
     * transition.
     */
    const val EVENT_TYPE_END = "end"

    // Default Values
    const val DEFAULT_BUILD_VERSION = "1.0.0"
    const val DEFAULT_SEG_ID = "00000000-0000-0000-0000-000000000000"
}
