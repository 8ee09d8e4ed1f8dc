// Stand-in for the platform-integrity supplement (the client of the device's platform-integrity
// service). It mints no token itself: it answers null (no attestation) unless a run or test has set
// a token for the caller's package and nonce with [PlatformIntegrityAttestationSupplement.setToken].
package dalmelio.supplement.platformintegrity

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

class PlatformIntegrityAttestationSupplement(context: Context) {
    /** The token set for [packageName] and [nonce] (UTF-8), or null. */
    fun getAttestationToken(nonce: ByteArray, packageName: String): String? =
        tokens[packageName to String(nonce, Charsets.UTF_8)]

    companion object {
        private val tokens = ConcurrentHashMap<Pair<String, String>, String>()

        /** The service will attest [packageName]'s [nonce] with [token]. */
        @JvmStatic
        fun setToken(packageName: String, nonce: String, token: String) {
            tokens[packageName to nonce] = token
        }
    }
}
