/*
 * Builds a new kotlinx.serialization enum serializer for ActionDisplayType on each invoke, pairing
 * constants from values() with serial names by index; the suppressions reach the library's
 * internal factory and allow the unchecked cast.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package horizon.platform.service.notifications.transport.v1

import kotlin.jvm.internal.Lambda
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

object ActionDisplayTypeCompanion1 : Lambda<KSerializer<Any>>(0), Function0<KSerializer<Any>> {
    override fun invoke(): KSerializer<Any> {
        val name = "horizon.platform.service.notifications.transport.v1.ActionDisplayType"
        val values = ActionDisplayType.values()
        // Order and count must follow values(), since names pair with constants by position.
        val valueNames = arrayOf<String?>("ICONABLE","ICONABLE_COLORLESS","TEXT_ONLY","UNKNOWN",)
        val annotations = arrayOf<Array<Annotation>?>(null,null,null,null,)
        return createAnnotatedEnumSerializer(name, values, valueNames, annotations, null) as KSerializer<Any>
    }
}
