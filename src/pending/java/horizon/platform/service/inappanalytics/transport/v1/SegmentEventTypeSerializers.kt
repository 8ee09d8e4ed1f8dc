package horizon.platform.service.inappanalytics.transport.v1

import X.createEnumSerializer
import kotlinx.serialization.KSerializer

/**
 * Creates the serializer for [SegmentEventType].
 */
public object SegmentEventTypeSerializers : () -> KSerializer<Any> {
    /**
     * Entry names and annotations are matched to SegmentEventType.values() by position, so all
     * three arrays must keep the same order and length of nine.
     */
    override fun invoke(): KSerializer<Any> = createEnumSerializer(
        name = "horizon.platform.service.inappanalytics.transport.v1.SegmentEventType",
        values = SegmentEventType.values(),
        entryNames = arrayOf("UNKNOWN", "START", "END", "UPDATE", "PAUSE", "RESUME", "END_ABORT",
            "CHANGE_SETTING", "HEARTBEAT"),
        annotations = arrayOf(null, null, null, null, null, null, null, null, null),
        classAnnotations = null,
    )
}
