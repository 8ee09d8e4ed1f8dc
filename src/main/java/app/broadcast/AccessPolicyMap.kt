/*
 * Checks a caller against a fixed map from signing-key hash to allowed package names. The key hash
 * picks which set applies, and the caller's primary package must be in that set unless a wildcard
 * applies.
 */
package app.broadcast

/** Maps a signing key hash to the package names trusted under that key. */
class AccessPolicyMap(private val policies: Map<Sha256KeyHash, Set<String>>) {

    /**
     * True when the caller's key hash is listed and its set holds the caller's primary package.
     * The wildcard entry [ALL_PACKAGES] counts only when [isFirstParty] (this service is
     * first-party signed).
     */
    fun isTrusted(identity: CallerIdentity, isFirstParty: Boolean): Boolean {
        val keyHash = identity.keyHash() ?: return false
        val packages = policies[keyHash] ?: return false
        if (isFirstParty && packages.contains(ALL_PACKAGES)) {
            return true
        }
        // Reached only when no wildcard applied; a caller without a primary package is refused
        // here.
        val packageName = identity.primaryPackageName() ?: return false
        return packages.contains(packageName)
    }

    private companion object {
        /** Set entry that trusts every package signed with the key. */
        const val ALL_PACKAGES = "*|all_packages|*"
    }
}
