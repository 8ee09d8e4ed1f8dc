// Stand-in for com.facebook.mobileconfig.factory.MobileConfigValueSource, an enum from an outside
// config library that is not available to this build. Only the ordinal positions matter to the
// app (GuardedBroadcastReceiver groups pushed params by ordinal: 3 and 13 are dropped; 4-9, 11, 12,
// 14 and 15 fall back to the schema default; every other ordinal keeps its value). The entry
// NAMES below are stand-in names chosen to read sensibly with those groups; they are not the
// library's names.
package com.facebook.mobileconfig.factory

/** Where a config value came from. The ordinal of each entry is significant; do not reorder. */
enum class MobileConfigValueSource {
    /** 0: source not recorded. Value is kept. */
    UNKNOWN,
    /** 1: evaluated by the server. Value is kept. */
    SERVER,
    /** 2: shipped with the app. Value is kept. */
    BUNDLED,
    /** 3: local override. Dropped from a push. */
    LOCAL_OVERRIDE,
    /** 4-9: various defaults. Replaced by the schema default. */
    SCHEMA_DEFAULT,
    STATIC_DEFAULT,
    CODE_DEFAULT,
    NO_SESSION_DEFAULT,
    MISSING_PARAM_DEFAULT,
    INVALID_TYPE_DEFAULT,
    /** 10: delivered by an emergency push. Value is kept. */
    EMERGENCY_PUSH,
    /** 11, 12: defaults. Replaced by the schema default. */
    NOT_INITIALIZED_DEFAULT,
    ERROR_DEFAULT,
    /** 13: test override. Dropped from a push. */
    TEST_OVERRIDE,
    /** 14, 15: defaults. Replaced by the schema default. */
    KILLSWITCH_DEFAULT,
    HOLDOUT_DEFAULT,
}
