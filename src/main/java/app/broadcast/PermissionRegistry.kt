/*
 * Builds a read-only set of key hashes once, on first use, from KnownHashes, and exposes the same
 * set under three names.
 */
package app.broadcast

import java.util.Collections

/** Known signing key hashes, taken from [KnownHashes]. */
object PermissionRegistry {
    /** Every known hash, with the Base64 '=' padding stripped to the 43 characters expected. */
    @JvmField
    val hashes: Set<Sha256KeyHash> =
        Collections.unmodifiableSet(
            KnownHashes.hashes.mapTo(LinkedHashSet()) {
                // trimEnd strips every trailing '=', so a padded 44-character hash becomes the
                // 43-character form that PackageSignatures produces.
                Sha256KeyHash.fromHashString(it.trimEnd('='))
            })

    // Nothing in the data tells platform keys from first-party keys, so both are the full set.

    /** Keys trusted to sign the platform runtime. */
    @JvmField
    val platformKeyHashes: Set<Sha256KeyHash> = hashes

    /** Keys that make a package first-party. */
    @JvmField
    val firstPartyKeyHashes: Set<Sha256KeyHash> = hashes
}
