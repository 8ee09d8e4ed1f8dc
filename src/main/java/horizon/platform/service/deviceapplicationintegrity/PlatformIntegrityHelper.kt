/*
 * Gets a platform integrity attestation token for a client challenge and relying-party id, and
 * wraps the outcome in a Response. requestToken first rejects an empty challenge and then
 * delegates to callPlatformIntegrityAttestation. That method creates a new supplement on each
 * call, sends the challenge as UTF-8 bytes, and turns any failure or a null token into a
 * RuntimeException. requestToken catches these, so callers get a Response.Error with code 1001
 * instead of an exception. The endpoint string only labels log and error messages.
 */
package horizon.platform.service.deviceapplicationintegrity

import android.content.Context
import android.os.RemoteException
import android.util.Log
import horizon.platform.service.provider.binding.Response
import dalmelio.supplement.platformintegrity.PlatformIntegrityAttestationSupplement

/**
 * Helper for platform integrity attestation operations. Handles getting attestation tokens using the platform integrity
 * service.
 */
object PlatformIntegrityHelper {

    const val TAG = "PlatformIntegrityHelper"

    suspend fun requestToken(context: Context, challenge: String, rpId: String, endpoint: String): Response {
        // Only a zero-length string is rejected here; a whitespace-only challenge passes through
        // to attestation.
        if (challenge.isEmpty()) {
            Log.e(TAG, "Client challenge was null or empty for $endpoint")
            return Response.Error(
                errorCode = 1001,
                errorMessage = "NONCE_ERROR: Client challenge cannot be empty",
            )
        }

        // Both failure paths share error code 1001, so callers tell them apart only by the message
        // prefix, NONCE_ERROR or Attestation failed.
        return try {
            val attestationToken = callPlatformIntegrityAttestation(context, challenge, rpId, endpoint)
            Response.Success(attestationToken)
        } catch (e: Exception) {
            Log.e(TAG, "Platform integrity attestation failed for $endpoint", e)
            Response.Error(errorCode = 1001, errorMessage = "Attestation failed: $e")
        }
    }

    private suspend fun callPlatformIntegrityAttestation(
        context: Context,
        clientChallenge: String,
        rpId: String,
        endpoint: String,
    ): String {
        // A construction failure is rethrown as a RuntimeException with the cause kept, which
        // requestToken then maps to a Response.Error.
        val supplement =
            try {
                PlatformIntegrityAttestationSupplement(context)
            } catch (e: NullPointerException) {
                Log.e(TAG, "Failed to initialize PlatformIntegrityAttestationSupplement", e)
                throw RuntimeException("Failed to initialize attestation supplement: $e", e)
            } catch (e: Exception) {
                Log.e(TAG, "Unexpected error initializing PlatformIntegrityAttestationSupplement", e)
                throw RuntimeException("Failed to initialize attestation supplement: $e", e)
            }

        val attestationToken =
            try {
                // The challenge is converted to bytes with UTF-8, so a non-ASCII challenge such as
                // "é" becomes two bytes.
                val clientChallengeBytes = clientChallenge.toByteArray(Charsets.UTF_8)
                supplement.getAttestationToken(clientChallengeBytes, rpId)
            } catch (e: NullPointerException) {
                Log.e(TAG, "NullPointerException during $endpoint token retrieval", e)
                throw RuntimeException("Attestation request failed due to null reference: $e", e)
            } catch (e: RemoteException) {
                Log.e(TAG, "RemoteException during $endpoint token retrieval", e)
                throw RuntimeException("Attestation request failed due to remote service error: $e", e)
            } catch (e: InterruptedException) {
                Log.e(TAG, "InterruptedException during $endpoint token retrieval", e)
                throw RuntimeException("Attestation request was interrupted: $e", e)
            } catch (e: Exception) {
                Log.e(TAG, "Unexpected exception during $endpoint token retrieval", e)
                throw RuntimeException("Attestation request failed: $e", e)
            }

        // For example, with endpoint "login" and a null token, requestToken returns the message
        // "Attestation failed: java.lang.RuntimeException: login token is null".
        return attestationToken ?: run {
            Log.e(TAG, "$endpoint token returned null")
            throw RuntimeException("$endpoint token is null")
        }
    }
}
