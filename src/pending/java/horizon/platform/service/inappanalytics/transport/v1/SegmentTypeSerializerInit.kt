package horizon.platform.service.inappanalytics.transport.v1

import broadcast.EnumSerializers
import broadcast.LambdaBase
import broadcast.ThunkFunction
import kotlinx.serialization.KSerializer

public object SegmentTypeSerializerInit : LambdaBase<KSerializer<Any>>(0), ThunkFunction<KSerializer<Any>> {
    override fun invoke(): KSerializer<Any> {
        // The names array lines up with SegmentType.values() by position, so adding or reordering
        // an enum entry needs the same change here.
        return EnumSerializers.create("horizon.platform.service.inappanalytics.transport.v1.SegmentType", SegmentType.values(), arrayOf("UNKNOWN", "CHANGE_SETTING", "CUTSCENE", "ENTER_QUEUE", "LOBBY", "MAIN", "MENU", "STORE", "TUTORIAL", "PREQ", "OTHER"), arrayOf(null, null, null, null, null, null, null, null, null, null, null), null)
    }
}
