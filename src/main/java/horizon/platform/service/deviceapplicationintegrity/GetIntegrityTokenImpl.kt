/*
 * Handles an integrity-token request by decoding its JSON body, checking that the challenge nonce
 * is not empty, and passing the nonce with the caller's package name to a platform attestation
 * supplement. Each failure, whether in decoding, validation or attestation, ends as an error
 * response with code 1001 rather than a thrown exception. Success wraps the token string. No state
 * is kept between calls apart from the JSON codec.
 */
package horizon.platform.service.deviceapplicationintegrity

import android.content.Context
import android.os.RemoteException
import android.util.Log
import app.broadcast.FormatHelper
import app.broadcast.JsonCodecFactory
import app.broadcast.LambdaBase
import app.broadcast.RequestContext
import app.broadcast.StringUtils
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import dalmelio.supplement.platformintegrity.PlatformIntegrityAttestationSupplement

class GetIntegrityTokenImpl(val context: Context) : GetIntegrityToken {

    companion object {
        const val TAG = "GetIntegrityTokenImpl"
    }

    /**
     * Built once per instance and reused for every request; LambdaBase applies the request-JSON
     * configuration before any decoding happens.
     */
    private val jsonParser = JsonCodecFactory.create {
        LambdaBase.configureRequestJson(it)
    }

    /**
     * Returns the attestation token or throws RuntimeException. Each lower-level failure,
     * including a null token, is logged and wrapped, so the caller needs only one catch.
     */
    private suspend fun callPlatformIntegrityAttestation(challengeNonce: String, packageName: String): String {
        // A fresh supplement is created on every call, so nothing is held open between requests
        // and onDestroy has nothing to release.
        val attestationSupplement = try {
            PlatformIntegrityAttestationSupplement(context)
        } catch (e: NullPointerException) {
            Log.e(TAG, "Failed to initialize PlatformIntegrityAttestationSupplement", e)
            throw RuntimeException(
                "Failed to initialize attestation supplement: ",
                e
            )
        } catch (e: Exception) {
            Log.e(TAG, "Unexpected error initializing PlatformIntegrityAttestationSupplement", e)
            throw RuntimeException(
                "Failed to initialize attestation supplement: ",
                e
            )
        }
 
        // The nonce is passed as its UTF-8 bytes, so "abc" becomes the three bytes 0x61 0x62 0x63.
        // Specific exception types are caught before the generic Exception, so each gets its own
        // log line and message.
        val attestationToken = try {
            attestationSupplement.getAttestationToken(
                challengeNonce.toByteArray(Charsets.UTF_8),
                packageName
            )
        } catch (e: NullPointerException) {
            Log.e(TAG, "NullPointerException during attestation token retrieval", e)
            throw RuntimeException(
                "Attestation request failed due to null reference: ",
                e
            )
        } catch (e: RemoteException) {
            Log.e(TAG, "RemoteException during attestation token retrieval", e)
            throw RuntimeException(
                "Attestation request failed due to remote service error: ",
                e
            )
        } catch (e: InterruptedException) {
            Log.e(TAG, "InterruptedException during attestation token retrieval", e)
            throw RuntimeException(
                "Attestation request was interrupted: ",
                e
            )
        } catch (e: Exception) {
            Log.e(TAG, "Unexpected exception during attestation token retrieval", e)
            throw RuntimeException(
                "Attestation request failed: ",
                e
            )
        }
        // A null token is treated as a failure rather than returned as a success.
        return attestationToken ?: run {
            Log.e(TAG, "Attestation token returned null")
            throw RuntimeException("integrityToken is null")
        }
    }

    /**
     * Each step returns early with its own error response. The outer catch covers anything that
     * escapes those steps and answers with a generic message.
     */
    override suspend fun getIntegrityToken(
        requestContext: RequestContext,
        request: Request
    ): Response {
        return try {
            // Parse the request
            val requestData = try {
                // Decodes into the transport GetIntegrityToken type, whose JSON key is
                // challenge_nonce. A body that lacks this key or is not valid JSON lands in the
                // catch below.
                jsonParser.decode(
                    horizon.platform.service.deviceapplicationintegrity.transport.v1.GetIntegrityToken.serializer(),
                    request.data
                )
            } catch (e: Exception) {
                Log.e(TAG, "Failed to parse request data", e)
                return FormatHelper.errorResponse(
                    "Invalid request format: ",
                    e,
                    1001
                )
            }

            // Validate input
            if (StringUtils.isNullOrEmpty(requestData.challengeNonce)) {
                // An empty nonce is rejected here, before attestation, so the supplement is never
                // asked to sign zero bytes.
                Log.e(TAG, "Client challenge was null or empty")
                return Response.Error(1001, "NONCE_ERROR: Client challenge cannot be empty")
            }

            // Get the integrity token
            val attestationResponse = try {
                val clientChallenge = requestData.challengeNonce
                // The package name is taken from the request context rather than from the request
                // body.
                val packageName = requestContext.packageName
                callPlatformIntegrityAttestation(clientChallenge, packageName)
            } catch (e: Exception) {
                Log.e(TAG, "Platform integrity attestation failed", e)
                return FormatHelper.errorResponse(
                    "Attestation failed: ",
                    e,
                    1001
                )
            }

            // Return success response
            Response.Success(attestationResponse)

        } catch (e: Exception) {
            // Reached only by exceptions thrown outside the inner try blocks. The response gives
            // no detail about the cause, only code 1001 and an empty map.
            Log.e(TAG, "Unexpected error in getIntegrityToken", e)
            Response.Error(
                1001,
                "Unknown error.",
                emptyMap()
            )
        }
    }

    /**
     * No setup or teardown is needed, because the only per-instance state is the JSON codec.
     */
    override fun onCreate() {}

    override fun onDestroy() {}

    override fun handleAppTeardown(uuid: String) {}
}
