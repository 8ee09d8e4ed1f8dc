// Stand-in for com.lorletix.deviceconfigclient.shared.StorageParam, a class from the outside
// device-config client library that is not available to this build. It travels inside a
// StorageInternalRepresentation through Java serialization, so it is Serializable.
package com.lorletix.deviceconfigclient.shared

import com.facebook.mobileconfig.factory.MobileConfigValueSource
import java.io.Serializable

/** One named config value with its provenance. */
class StorageParam(
    @JvmField val mName: String,
    /** The value as text; "__USE__SCHEMA__DEFAULT__" means "no value, use the default". */
    @JvmField val mValue: String?,
    @JvmField val mLoggingId: String?,
    @JvmField val mServerEvalTimestamp: Long,
    /** Nullable because a deserialized param may carry none. */
    @JvmField val mMobileConfigValueSource: MobileConfigValueSource?,
    @JvmField val mValuePropagationMechanism: ValuePropagationMechanism,
) : Serializable {
    /** Whether the value was evaluated without a user session. */
    @JvmField var mIsSessionless: Boolean = false

    companion object {
        private const val serialVersionUID = 1L
    }
}
