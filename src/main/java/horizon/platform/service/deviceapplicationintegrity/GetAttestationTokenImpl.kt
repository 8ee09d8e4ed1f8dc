package horizon.platform.service.deviceapplicationintegrity

import android.content.Context
import android.os.RemoteException
import android.util.Log
import app.broadcast.FormatHelper
import app.broadcast.JsonCodecFactory
import app.broadcast.LambdaBase
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import dalmelio.supplement.platformintegrity.PlatformIntegrityAttestationSupplement

/**
 * Implementation of the [GetAttestationToken] service for retrieving platform attestation tokens.
 */
internal class GetAttestationTokenImpl(val context: Context) : GetAttestationToken {
  companion object {
    const val TAG = "GetAttestationTokenImpl"
  }

  private val jsonParser = JsonCodecFactory.create { LambdaBase.configureRequestJson(it) }

  override suspend fun getAttestationToken(
      requestContext: RequestContext,
      request: Request,
  ): Response {
    // Inner failures return their own errors early; this outer catch covers anything else, such as
    // a failure while building the success response. Every error uses code 1001, so callers can
    // tell them apart only by message.
    return try {
      // Parse challenge nonce from request
      val data =
          try {
            jsonParser.decode(
                horizon.platform.service.deviceapplicationintegrity.transport.v1.GetAttestationToken.serializer(),
                request.data)
          } catch (e: Exception) {
            Log.e(TAG, "Failed to parse request data", e)
            return FormatHelper.errorResponse("Invalid request format: ", e, 1001)
          }
      // Validate that the client-provided challenge nonce exists
      if (data.challengeNonce.isNullOrEmpty()) {
        Log.e(TAG, "Client challenge was null or empty")
        return Response.Error(1001, "NONCE_ERROR: Client challenge cannot be empty")
      }
      val attestationToken =
          try {
            // The package name comes from requestContext, not from the decoded request payload.
            callPlatformIntegrityAttestation(data.challengeNonce, requestContext.packageName)
          } catch (e: Exception) {
            Log.e(TAG, "Platform integrity attestation failed", e)
            return FormatHelper.errorResponse("Attestation failed: ", e, 1001)
          }
      Response.Success(attestationToken)
    } catch (e: Exception) {
      Log.e(TAG, "Unexpected error in getAttestationToken", e)
      Response.Error(1001, "Unknown error.", emptyMap())
    }
  }
  /**
   * Calls platform integrity attestation to get attestation token. Wraps all possible exceptions
   * that may occur when calling the platform service.
   *
   * @param challengeNonce Challenge nonce taken from the client request
   * @param appPackageName Package name of the calling application
   * @return Attestation token as a string
   * @throws RuntimeException if any error occurs during attestation
   */
  private suspend fun callPlatformIntegrityAttestation(
      challengeNonce: String,
      appPackageName: String,
  ): String {
    val platformIntegrityAttestationApi =
        try {
          // A new supplement is created for every request, and any construction failure is wrapped
          // as a RuntimeException.
          PlatformIntegrityAttestationSupplement(context)
        } catch (e: NullPointerException) {
          Log.e(TAG, "Failed to initialize PlatformIntegrityAttestationSupplement", e)
          throw RuntimeException("Failed to initialize attestation supplement: ", e)
        } catch (e: Exception) {
          Log.e(TAG, "Unexpected error initializing PlatformIntegrityAttestationSupplement", e)
          throw RuntimeException("Failed to initialize attestation supplement: ", e)
        }
    // toByteArray uses UTF-8, so the nonce "abc" is sent as the three bytes 0x61 0x62 0x63.
    return try {
      // Bind the token to both the challenge nonce and the caller's package name
      platformIntegrityAttestationApi.getAttestationToken(
          challengeNonce.toByteArray(),
          appPackageName,
      )
    } catch (e: NullPointerException) {
      Log.e(TAG, "NullPointerException during attestation token retrieval", e)
      throw RuntimeException("Attestation request failed due to null reference: ", e)
    } catch (e: RemoteException) {
      Log.e(TAG, "RemoteException during attestation token retrieval", e)
      throw RuntimeException("Attestation request failed due to remote service error: ", e)
    } catch (e: InterruptedException) {
      Log.e(TAG, "InterruptedException during attestation token retrieval", e)
      throw RuntimeException("Attestation request was interrupted: ", e)
    } catch (e: Exception) {
      Log.e(TAG, "Unexpected exception during attestation token retrieval", e)
      throw RuntimeException("Attestation request failed: ", e)
    }
        ?: run {
          Log.e(TAG, "Attestation token returned null")
          throw RuntimeException("attestationToken is null")
        }
  }

  /**
   * Nothing is held between requests, so there is no setup or teardown.
   */
  override fun onCreate() {}

  override fun onDestroy() {}
}
