/*
 * Builds the serializer for the SegmentType enum through an internal kotlinx helper, which is why
 * the file suppresses the invisible-member checks and the unchecked cast.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package horizon.platform.service.inappanalytics.transport.v1

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

public object SegmentTypeSerializerInit : () -> KSerializer<Any> {
    override fun invoke(): KSerializer<Any> {
        // Each serial name pairs by position with SegmentType.values(), so both arrays must keep
        // the same order and length; null entries add no annotations.
        return createAnnotatedEnumSerializer("horizon.platform.service.inappanalytics.transport.v1.SegmentType", SegmentType.values(), arrayOf("UNKNOWN", "CHANGE_SETTING", "CUTSCENE", "ENTER_QUEUE", "LOBBY", "MAIN", "MENU", "STORE", "TUTORIAL", "PREQ", "OTHER"), arrayOf(null, null, null, null, null, null, null, null, null, null, null), null) as KSerializer<Any>
    }
}
