/*
 * Gathers package records from the app manager service, checks each one against the local
 * PackageManager, and returns them as a JSON array of InstalledApplication.
 * getInstalledApplications builds the query argument, runs PackageInfoFetcher through
 * AppManagerClient, converts each record, then encodes the list with the shared JsonCodec. Any
 * exception is logged and turned into a GET_INSTALLED_APPLICATIONS_FAILED error. onCreate and
 * onDestroy do nothing, and no state is kept between calls.
 */
package horizon.platform.service.application

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.meta.libraries.appmanager.aidl.PackageInfoArg
import app.broadcast.AppManagerClient
import app.broadcast.JsonCodec
import app.broadcast.PackageInfoFetcher
import app.broadcast.RequestContext
import horizon.platform.service.application.transport.v1.InstalledApplication
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import kotlinx.serialization.builtins.ListSerializer

class GetInstalledApplicationsImpl(val context: Context) : GetInstalledApplications {
    companion object {
        const val TAG = "GetInstalledApplicationsImpl"
    }

    /**
     * Both exits return a non-null value: a Success holding the JSON array, which may be empty, or
     * an Error after any caught exception.
     */
    override suspend fun getInstalledApplications(requestContext: RequestContext, request: Request): Response? {
        try {
            // The bitwise or sets bit zero of both time bounds on top of whatever value
            // PackageInfoArg starts with, so a zero bound becomes 1.
            val arguments = PackageInfoArg().apply {
                startTime = startTime or 1L
                endTime = endTime or 1L
            }
            val packageInfos = AppManagerClient.execute(context, PackageInfoFetcher(arguments))
            val packageManager = context.packageManager
            val installedApps = ArrayList<InstalledApplication>()
            for (aidlPackageInfo in packageInfos) {
                val packageName = aidlPackageInfo.packageName
                val currentVersion = aidlPackageInfo.versionName
                // Records missing either packageName or versionName are dropped silently, so the
                // output can be shorter than packageInfos.
                if (packageName != null && currentVersion != null) {
                    val status = convertToLegacyStatus(aidlPackageInfo.flags)
                    // The local lookup uses the value held in currentVersion; if PackageManager
                    // does not know it, the entry is still added, with versionCode 0 and an empty
                    // versionName.
                    val (versionCode, previousVersion) = try {
                        @Suppress("DEPRECATION")
                        val pkgInfo = packageManager.getPackageInfo(currentVersion, 0)
                        val code = pkgInfo.longVersionCode.toInt()
                        val prevVer = pkgInfo.versionName ?: ""
                        code to prevVer
                    } catch (e: PackageManager.NameNotFoundException) {
                        Log.w(TAG, "Package $currentVersion not found in PackageManager")
                        0 to ""
                    }
                    installedApps.add(
                        InstalledApplication(
                            applicationId = packageName,
                            packageName = currentVersion,
                            status = status,
                            versionCode = versionCode.toInt(),
                            versionName = previousVersion,
                        ),
                    )
                }
            }

            val json = JsonCodec.DEFAULT.json
            return Response.Success(
                json.encodeToString(
                    ListSerializer(
                        InstalledApplication.serializer(),
                    ),
                    installedApps,
                ),
            )
        } catch (e: Exception) {
            Log.e(TAG, "Error fetching installed applications information", e)
        }

        // Reached only when the try block threw, since its success path returns early.
        return Response.Error(
            ApplicationStatusCode.GET_INSTALLED_APPLICATIONS_FAILED.code,
            "Failed to retrieve installed applications information",
            emptyMap(),
        )
    }

    /**
     * Maps aidl package status codes to legacy string representations
     */
    private fun convertToLegacyStatus(aidlStatus: Int): String? = when (aidlStatus) {
        1 -> "NOT_DOWNLOADED"
        2 -> "INSTALLED"
        9 -> "INSTALL_QUEUED"
        4 -> "QUEUED"
        5 -> "DOWNLOADING"
        6 -> "INSTALLING"
        8 -> "UNINSTALLING"
        // Codes 3 and 7, and any value outside this table, map to null, and that null is stored as
        // the status.
        10 -> "DOWNLOAD_PAUSED"
        else -> null
    }

    override fun onCreate() {}

    override fun onDestroy() {}
}
