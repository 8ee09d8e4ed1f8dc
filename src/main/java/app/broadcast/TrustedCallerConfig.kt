package app.broadcast

/** What a binder caller must satisfy; an empty list places no restriction. */
class TrustedCallerConfig(
    val accessPolicy: AccessPolicyMap,
    val requiredPermissions: List<String>,
    val callerDomains: List<String>,
    val fbPermissions: List<String>
)
