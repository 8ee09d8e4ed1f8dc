/*
 * Builds the KSerializer for the SegmentEventType enum by hand through an internal kotlinx helper,
 * which the file-level suppressions make reachable. Callers invoke the object like a function to
 * get the serializer, typed as KSerializer<Any>.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package horizon.platform.service.inappanalytics.transport.v1

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Creates the serializer for [SegmentEventType].
 */
public object SegmentEventTypeSerializers : () -> KSerializer<Any> {
    /**
     * Names are paired with values() by position, so the nine names must follow the enum's
     * declaration order, and no entry carries annotations.
     */
    override fun invoke(): KSerializer<Any> = createAnnotatedEnumSerializer(
        serialName = "horizon.platform.service.inappanalytics.transport.v1.SegmentEventType",
        values = SegmentEventType.values(),
        names = arrayOf("UNKNOWN", "START", "END", "UPDATE", "PAUSE", "RESUME", "END_ABORT",
            "CHANGE_SETTING", "HEARTBEAT"),
        entryAnnotations = arrayOf(null, null, null, null, null, null, null, null, null),
        classAnnotations = null,
    ) as KSerializer<Any>
}
