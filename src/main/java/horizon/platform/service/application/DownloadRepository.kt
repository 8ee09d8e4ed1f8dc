package horizon.platform.service.application

import android.content.Context
import app.broadcast.InstallLocation
import app.broadcast.RequestContext
import app.broadcast.PackageStatus
import com.meta.libraries.appmanager.AppManagerListener
import com.meta.libraries.appmanager.aidl.PackageInstallSession
import horizon.platform.service.application.transport.v1.AppDownloadProgressResult
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * Timeout in milliseconds for establishing a connection to the AppManagerClient service.
 */
const val SERVICE_CONNECTION_TIMEOUT_MS = 5000L

/**
 * Repository interface for application download operations.
 *
 * Provides low-level package manager operations including installation, cancellation,
 * and session management.
 */
interface DownloadRepository {

    /**
     * Ensures the AppManagerClient service is connected before performing operations.
     *
     * @param context Android context.
     * @return `true` if connected, `false` otherwise.
     */
    suspend fun ensureServiceConnected(context: Context): Boolean

    /**
     * Retrieves the PackageInstallSession for the specified package.
     *
     * @param packageName The package name to get the installation session for.
     * @param context The context to check service availability.
     * @return The [PackageInstallSession] for the package, or null if it has none.
     */
    suspend fun getPackageInstallSession(packageName: String, context: android.content.Context): PackageInstallSession?

    /**
     * Cancels an ongoing package download operation.
     *
     * @param context Android context for checking service availability.
     * @param packageName Package name of the application whose download should be cancelled.
     * @return Request ID identifying the cancellation operation.
     */
    suspend fun cancelDownload(context: Context, packageName: String): String?

    /**
     * Registers an [AppManagerListener] for download progress and installation callbacks.
     *
     * @param listener The listener to register.
     */
    fun registerListener(listener: AppManagerListener)

    /**
     * Unregisters an [AppManagerListener] for download progress updates.
     *
     * Should be called when a download operation completes.
     *
     * @param listener The listener to unregister.
     */
    fun unregisterListener(listener: AppManagerListener)

    /**
     * Installs a downloaded application for the specified package.
     *
     * The method suspends until the installation completes or fails.
     *
     * @param context Android context used to verify service availability.
     * @param packageName Package name of the application to be installed.
     * @return String representing the installation result.
     */
    suspend fun doInstall(context: Context, packageName: String): String

    /**
     * Initiates an application download operation.
     *
     * The actual download progress and completion are reported asynchronously via
     * registered [AppManagerListener]s.
     *
     * @param context Android context for checking service availability.
     * @param packageName Package name of the application to be downloaded.
     * @param installOption Installation location option for the downloaded application.
     * @return ID identifying the started download operation.
     */
    suspend fun startDownload(
        context: Context,
        packageName: String,
        installOption: InstallLocation
    ): String

    /**
     * Retrieves the result for a started application download operation.
     *
     * @param statusCode The download operation status code from AppManagerListener.
     * @param packageName Package name of the downloaded application.
     * @return Response containing the download operation result.
     */
    fun getStartDownloadResult(statusCode: PackageStatus, packageName: String): Response

    /**
     * Retrieves the download result for the specified application download operation.
     *
     * @param statusCode The download operation status code from AppManagerListener.
     * @param packageName Package name of the downloaded application.
     * @return Response containing the download operation result.
     */
    fun getAppDownloadResult(statusCode: PackageStatus, packageName: String): Response

    /**
     * Checks the result of a cancellation operation for the specified application.
     *
     * @param statusCode The cancellation operation status code from AppManagerListener.
     * @param packageName Package name of the application for which cancellation was requested.
     * @return Response containing the cancellation result.
     */
    fun getCancelDownloadResult(statusCode: PackageStatus, packageName: String): Response

    /**
     * Retrieves the installation result and relaunches the application if installation succeeded.
     *
     * @param statusCode The installation operation status code
     * @param packageName Package name of the installed application
     * @param intent Original client request
     * @param requestContext Request context for launching the application
     * @return Response containing AppInstallResult or failure status code
     */
    suspend fun getInstallResultAndRelaunch(
        statusCode: PackageStatus,
        packageName: String,
        intent: Request,
        requestContext: RequestContext,
    ): Response

    /**
     * Gets the download progress for a specific package.
     *
     * @param packageName Package name of the application in progress.
     * @return AppDownloadProgressResult containing download progress, or null if not found.
     */
    fun getDownloadProgress(packageName: String): AppDownloadProgressResult?

    /**
     * Sets the download progress for a specific package.
     *
     * @param packageName Package name of the application.
     * @param progress The download progress result, or null.
     */
    fun setDownloadProgress(packageName: String, progress: AppDownloadProgressResult?)
}
