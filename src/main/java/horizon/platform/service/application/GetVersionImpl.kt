/*
 * Reports the calling package's installed version together with data from the app manager service,
 * as an ApplicationVersion JSON object. getVersion first reads the caller's local PackageInfo,
 * then asks AppManagerClient to run GetPackageInfoTask within OCMS_TIMEOUT_MS. That remote step is
 * optional: a timeout, an exception or a null result falls back to repeating the installed code. A
 * missing local package yields a GET_VERSION_FAILED error that names NameNotFoundException, while
 * other exceptions yield the same code with a generic message. The component keeps no state
 * between calls.
 */
package horizon.platform.service.application

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.meta.libraries.appmanager.aidl.PackageInfo as AidlPackageInfo
import app.broadcast.AppManagerClient
import app.broadcast.GetPackageInfoTask
import app.broadcast.JsonCodec
import app.broadcast.KeyBase
import app.broadcast.RequestContext
import app.broadcast.FormatHelper
import horizon.platform.service.application.transport.v1.ApplicationVersion
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import kotlinx.coroutines.withTimeoutOrNull

class GetVersionImpl(val context: Context) : GetVersion {
    companion object {
        const val TAG = "GetVersionImpl"
        /**
         * Upper bound in milliseconds, here 10 seconds, for the app manager lookup before
         * withTimeoutOrNull gives up.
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
             * The version reported is always that of the calling package taken from the request
             * context, never of anything named in the request body.
             */
            val packageName = requestContext.packageName
            val packageManager = context.packageManager

            @Suppress("Deprecation")
            val packageInfo = packageManager.getPackageInfo(packageName, 0)

            val versionCode = packageInfo.versionCode
            val currentVersion = packageInfo.versionName
            val lastUpdateTimeMillis = packageInfo.lastUpdateTime

            // Fetch OCMS package info. The OCMS lookup is best-effort: on timeout, failure or a
            // null result we degrade to the locally-installed version.
            var ocmsResult: OcmsResult? = null
            val ocmsPackageInfo: AidlPackageInfo? = try {
                // On a timeout, withTimeoutOrNull returns null, the let is skipped and ocmsResult
                // stays null. A null reply still wraps into a non-null OcmsResult, so ocmsResult
                // is set and only its packageInfo is null.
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
                    currentCode = versionCode,
                    currentName = currentVersion ?: "",
                    latestCode = ocmsPackageInfo.installTime.toInt(),
                    releaseDate = lastUpdateTimeMillis,
                    latestName = ocmsPackageInfo.updateTime.toString(),
                )
            } else {
                // ocmsResult tells the two fallback cases apart: null means the block produced
                // nothing, and non-null means the service answered without package info.
                if (ocmsResult == null) {
                    Log.w(TAG, "OCMS lookup timed out after ${OCMS_TIMEOUT_MS}ms for $packageName, falling back to installed version")
                } else {
                    Log.w(TAG, "OCMS lookup returned null for $packageName, falling back to installed version")
                }
                // With no app manager data, the latest code repeats the installed one.
                ApplicationVersion(
                    currentCode = versionCode,
                    currentName = currentVersion ?: "",
                    latestCode = versionCode,
                    releaseDate = lastUpdateTimeMillis,
                    latestName = "",
                )
            }

            val json = JsonCodec.DEFAULT.json

            return Response.Success(json.encodeToString(ApplicationVersion.Companion.serializer(), versionInfo))
        } catch (e: PackageManager.NameNotFoundException) {
            FormatHelper.logError("Error fetching version information: ", e.message, TAG, null)
            return Response.Error(
                ApplicationStatusCode.GET_VERSION_FAILED.code,
                "Failed to retrieve version information due to NameNotFoundException",
                emptyMap(),
            )
        } catch (e: Exception) {
            FormatHelper.logError("Unexpected error fetching version information: ", e.message, TAG, null)
        }

        // Reached only when an exception other than NameNotFoundException escaped the try block.
        return Response.Error(ApplicationStatusCode.GET_VERSION_FAILED.code, "An unexpected error occurred when retrieving version information", emptyMap())
    }

    override fun onCreate() {}

    override fun onDestroy() {}
}
