/*
 * Returns a fresh kotlinx.serialization enum serializer for ActionIcon each time it is invoked,
 * acting as a no-argument factory; each serial name and annotation slot is matched to the constant
 * at the same position in values().
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package horizon.platform.service.notifications.transport.v1

import kotlin.jvm.internal.Lambda
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

object ActionIconCompanion1 : Lambda<KSerializer<Any>>(0), Function0<KSerializer<Any>> {
    override fun invoke(): KSerializer<Any> {
        val name = "horizon.platform.service.notifications.transport.v1.ActionIcon"
        val values = ActionIcon.values()
        val valueNames = arrayOf<String?>("ACCEPT","CLOSE","DESTINATION","CALL","DISMISS_CALL","ADD_FRIEND","INFO","PARTY","PLAY","FOLLOW_ACCEPT","FOLLOW_REJECT","REMOVE","FRIENDS","CHAT","DESTINATION_OUTLINE","TRAVEL","DOWNLOAD","CHECK","SHARE","UNKNOWN",)
        // One null per entry, twenty in all, meaning no per-constant annotations; the final null
        // argument passes no class-level annotations.
        val annotations = arrayOf<Array<Annotation>?>(null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,)
        return createAnnotatedEnumSerializer(name, values, valueNames, annotations, null) as KSerializer<Any>
    }
}
