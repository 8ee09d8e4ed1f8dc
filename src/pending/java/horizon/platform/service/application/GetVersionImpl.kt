package horizon.platform.service.application

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.meta.libraries.appmanager.aidl.PackageInfo as AidlPackageInfo
import app.broadcast.AppManagerClient
import common.EmptyParams
import app.broadcast.GetPackageInfoTask
import common.JsonCodec
import app.broadcast.KeyBase
import common.RequestContext
import common.TextFormat
import common.encodeResponse
import horizon.platform.service.application.transport.v1.ApplicationVersion
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Reports the version of the package in the request context, enriched with app manager data when
 * that lookup finishes within OCMS_TIMEOUT_MS.
 */
class GetVersionImpl(val context: Context) : GetVersion {
    companion object {
        const val TAG = "GetVersionImpl"
        /**
         * Ten seconds; past this the response is built from the installed package alone.
         */
        const val OCMS_TIMEOUT_MS = 10_000L
    }

    override suspend fun getVersion(requestContext: RequestContext, request: Request): Response? {
        /**
         * Result wrapper for OCMS package info fetch.
         */
        data class OcmsResult(
            val packageInfo: AidlPackageInfo?,
        ) : KeyBase()

        try {
            /**
             * The queried package comes from the request context, not from the request body.
             */
            val packageName = requestContext.packageName
            val packageManager = context.packageManager

            /**
             * Throws NameNotFoundException for an absent package, which is answered with
             * GET_VERSION_FAILED and its own message below.
             */
            @Suppress("Deprecation")
            val packageInfo = packageManager.getPackageInfo(packageName, 0)

            val versionCode = packageInfo.versionCode
            val currentVersion = packageInfo.versionName
            val lastUpdateTimeMillis = packageInfo.lastUpdateTime

            // Fetch OCMS package info. The OCMS lookup is best-effort: on timeout, failure or a
            // null result we degrade to the locally-installed version.
            var ocmsResult: OcmsResult? = null
            /**
             * ocmsResult is set whenever the call completes, even when the package info inside is
             * null; the fallback logging uses this to tell a null answer from no answer.
             */
            val ocmsPackageInfo: AidlPackageInfo? = try {
                // Returns null on timeout instead of throwing, so a slow lookup leaves ocmsResult
                // unset.
                withTimeoutOrNull(OCMS_TIMEOUT_MS) {
                    val aidlResult = AppManagerClient.execute(context, GetPackageInfoTask(packageName))
                    OcmsResult(aidlResult)
                }?.let {
                    ocmsResult = it
                    it.packageInfo
                }
            } catch (e: Exception) {
                Log.w(TAG, "Failed to fetch package info from OCMS for $packageName: ${e.message}", e)
                null
            }

            val versionInfo = if (ocmsPackageInfo != null) {
                ApplicationVersion(
                    versionCode = versionCode,
                    version = currentVersion ?: "",
                    targetVersion = ocmsPackageInfo.installTime.toInt(),
                    previousVersion = ocmsPackageInfo.extras?.label ?: "",
                    lastUpdateDate = lastUpdateTimeMillis,
                    targetVersionName = ocmsPackageInfo.updateTime.toString(),
                )
            } else {
                if (ocmsResult == null) {
                    Log.w(TAG, "OCMS lookup timed out after ${OCMS_TIMEOUT_MS}ms for $packageName, falling back to installed version")
                } else {
                    Log.w(TAG, "OCMS lookup returned null for $packageName, falling back to installed version")
                }
                // With no app manager data, target and previous fields repeat the installed
                // values, so targetVersion equals versionCode.
                ApplicationVersion(
                    versionCode = versionCode,
                    version = currentVersion ?: "",
                    targetVersion = versionCode,
                    previousVersion = currentVersion ?: "",
                    lastUpdateDate = lastUpdateTimeMillis,
                    targetVersionName = "",
                )
            }

            val json = JsonCodec.json

            return encodeResponse(
                payload = versionInfo,
                requestBuilderSerializer = ApplicationVersion.Companion.serializer(),
                json = json,
            )
        } catch (e: PackageManager.NameNotFoundException) {
            TextFormat.logError("Error fetching version information: ", e.message, TAG)
            return Response.Error(
                ApplicationStatusCode.GET_VERSION_FAILED.code,
                "Failed to retrieve version information due to NameNotFoundException",
                EmptyParams(),
            )
        } catch (e: Exception) {
            // Other failures are logged and fall through to the generic error response below.
            TextFormat.logError("Unexpected error fetching version information: ", e.message, TAG)
        }

        return Response.Error(ApplicationStatusCode.GET_VERSION_FAILED.code, "An unexpected error occurred when retrieving version information", EmptyParams())
    }

    override fun onCreate() {}

    override fun onDestroy() {}
}
