// Stand-in for com.lorletix.deviceconfigclient.shared.StorageInternalRepresentation, a class from
// the outside device-config client library that is not available to this build. It arrives as the
// Serializable extra "ir" of a config push, so it is Serializable.
package com.lorletix.deviceconfigclient.shared

import java.io.Serializable

/** A full set of config params plus the version of the param map they belong to. */
class StorageInternalRepresentation : Serializable {
    @JvmField var Params: ArrayList<StorageParam> = ArrayList()

    /** Null when the set has no known version (callers then fall back to the bundled set). */
    @JvmField var ParamsMapVersion: String? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
