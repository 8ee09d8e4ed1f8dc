// Stand-in for com.lorletix.deviceconfigclient.shared.ValuePropagationMechanism, an enum from the
// outside device-config client library that is not available to this build.
package com.lorletix.deviceconfigclient.shared

/** How a config value reached this process. */
enum class ValuePropagationMechanism {
    /** Read from the settings file shipped with the app. */
    BUNDLED,
    /** Delivered by a regular service-side push. */
    SERVICE_PUSH,
    /** Delivered by an emergency push. */
    EMERGENCY_PUSH,
}
