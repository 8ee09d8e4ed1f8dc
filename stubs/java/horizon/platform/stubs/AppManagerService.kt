// Stand-in for the device's app-manager service (com.lorletix.ocms/.am.service.AppManagerService, a
// service of another app on the device): a binder answering the IAppManager transaction codes the
// app's IAppManager.Stub.Proxy sends, from an in-memory list of packages. No package is a trial and
// nothing is purchased unless a test sets it. Runs under Robolectric.
// Application provider: the PackageInfo parcels are filled as that provider reads them: packageName
// carries the app id, versionName the package name, flags the install status (2 = installed),
// installTime the latest version code and updateTime the latest version (as a number). install
// answers a job id; cancel and resume answer the package name, which is the id their completion
// events carry. An accepted install or resume reports progress, then its completion (or the result
// code set with failInstall) through the registered listeners; holdInstalls keeps jobs running until
// cancelled.
package horizon.platform.stubs

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Parcel
import com.meta.libraries.appmanager.aidl.IAppManager
import com.meta.libraries.appmanager.aidl.IAppManagerListenerOneway
import com.meta.libraries.appmanager.aidl.InstallJobResult
import com.meta.libraries.appmanager.aidl.InstallerInfo
import com.meta.libraries.appmanager.aidl.PackageInstallSession
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger
import com.meta.libraries.appmanager.aidl.PackageExtras
import com.meta.libraries.appmanager.aidl.PackageInfo
import com.meta.libraries.appmanager.aidl.ViewerPurchasesResponseResult
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Shadows.shadowOf

class AppManagerService : Binder() {
    /** A package the service knows; [grantReason] [TRIAL_OFFER] makes it a trial. */
    data class Package(
        val packageName: String,
        val appId: String,
        val versionCode: Int = 1,
        val versionName: String = "1.0",
        val grantReason: Int = 0,
        val trialEndingAchievement: String? = null,
        val status: Int = INSTALLED,
        val latestVersionCode: Int = versionCode,
    )

    val packages = CopyOnWriteArrayList<Package>()

    /** Adds [pkg], replacing a package with the same name or app id. */
    fun putPackage(pkg: Package) {
        packages.removeIf { it.packageName == pkg.packageName || it.appId == pkg.appId }
        packages += pkg
    }

    fun putPackage(packageName: String, appId: String, versionCode: Int = 1, versionName: String = "1.0") =
        putPackage(Package(packageName, appId, versionCode, versionName))

    /** Makes the package of [appId] a trial that [achievementApiName] ends (adds a package if none). */
    fun setTrial(appId: String, achievementApiName: String?) {
        val pkg = packages.firstOrNull { it.appId == appId } ?: Package("app.$appId", appId)
        putPackage(pkg.copy(grantReason = TRIAL_OFFER, trialEndingAchievement = achievementApiName))
    }

    /** Makes bindService of the client's intent connect to this binder, and lists the service. */
    fun install(context: Context) {
        val component = ComponentName(PACKAGE, CLASS)
        val intent = Intent(BIND_ACTION).setClassName(PACKAGE, CLASS)
        shadowOf(context.applicationContext as Application)
            .setComponentNameAndServiceForBindServiceForIntent(intent, component, this)
        val packageManager = shadowOf(context.packageManager)
        packageManager.addServiceIfNotPresent(component)
        packageManager.addIntentFilterForService(component, IntentFilter(BIND_ACTION))
    }

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code == INTERFACE_TRANSACTION) {
            reply?.writeString(IAppManager.DESCRIPTOR)
            return true
        }
        if (reply == null) return super.onTransact(code, data, reply, flags)
        data.enforceInterface(IAppManager.DESCRIPTOR)
        when (code) {
            GET_VERSION -> reply.answer { writeString(VERSION) }
            GET_PACKAGE_INFO -> {
                val packageName = data.readString()
                skipTypedObject(data)
                reply.answer { writeTypedObject(packages.firstOrNull { it.packageName == packageName }?.toInfo(), 0) }
            }
            GET_PACKAGE_INFO_BY_ID -> {
                val appId = data.readString()
                skipTypedObject(data)
                reply.answer { writeTypedObject(packages.firstOrNull { it.appId == appId }?.toInfo(), 0) }
            }
            GET_ALL_PACKAGE_INFO -> {
                val offset = data.readInt()
                val count = data.readInt()
                skipTypedObject(data)
                val page = packages.drop(offset.coerceAtLeast(0)).take(count.coerceAtLeast(0))
                reply.answer { writeTypedList(page.map { it.toInfo() }) }
            }
            GET_PACKAGE_INFO_BYTE_SIZE -> {
                skipTypedObject(data)
                reply.answer { writeInt(packages.maxOfOrNull { byteSize(it.toInfo()) } ?: 1) }
            }
            GET_VIEWER_PURCHASES, GET_VIEWER_PURCHASES_DURABLE_CACHE -> {
                data.readString()
                data.readString()
                reply.answer { writeTypedObject(ViewerPurchasesResponseResult(), 0) }
            }
            UNREGISTER_LISTENER -> reply.answer { writeBoolean(true) }
            UNREGISTER_ASSET_INSTALL_SESSION_LISTENER, UNREGISTER_APP_INSTALL_QUEUE_LISTENER -> {
                data.readStrongBinder()
                reply.answer { writeBoolean(true) }
            }
            INSTALL -> {
                val packageName = data.readString()!!
                data.readInt()
                reply.answer { writeString(startJob(packageName, "job-${jobCounter.incrementAndGet()}")) }
            }
            RESUME -> {
                val packageName = data.readString()!!
                reply.answer { writeString(startJob(packageName, packageName)) }
            }
            CANCEL -> {
                val packageName = data.readString()!!
                reply.answer { writeString(packageName) }
                val job = jobs.remove(packageName)
                finishLater(job?.jobId ?: packageName, packageName, if (job != null) USER_CANCELLED else PACKAGE_NOT_FOUND)
            }
            GET_INSTALLER_INFO -> reply.answer {
                writeTypedObject(InstallerInfo().also { it.sessions = jobs.values.map { job -> job.session }.toTypedArray() }, 0)
            }
            REGISTER_ASYNC_LISTENER -> {
                (data.readStrongBinder()?.queryLocalInterface(IAppManagerListenerOneway.DESCRIPTOR) as IAppManagerListenerOneway?)?.let { appListeners += it }
                reply.answer { writeBoolean(true) }
            }
            else -> return super.onTransact(code, data, reply, flags)
        }
        return true
    }

    // Install jobs of the application provider.
    private class Job(val jobId: String, val session: PackageInstallSession)

    private val jobs = ConcurrentHashMap<String, Job>()
    private val jobCounter = AtomicInteger()
    private val failures = ConcurrentHashMap<String, Int>()
    private val appListeners = CopyOnWriteArraySet<IAppManagerListenerOneway>()

    /** Jobs stay in progress until cancelled (no completion is sent). */
    @Volatile var holdInstalls = false

    /** The next install or resume of [packageName] ends with [resultCode] (PackageStatusCodes). */
    fun failInstall(packageName: String, resultCode: Int) {
        failures[packageName] = resultCode
    }

    /** Starts a job for [packageName]; progress and completion follow on another thread. */
    private fun startJob(packageName: String, jobId: String): String {
        val info = packages.firstOrNull { it.packageName == packageName }?.toInfo()
            ?: PackageInfo().also { it.versionName = packageName; it.flags = NOT_DOWNLOADED }
        info.flags = DOWNLOADING
        val session = PackageInstallSession().also {
            it.packageName = packageName
            it.packageInfo = info
            it.bytesTotal = DOWNLOAD_BYTES
        }
        jobs[packageName] = Job(jobId, session)
        Thread {
            Thread.sleep(EVENT_DELAY_MS)
            session.bytesDownloaded = DOWNLOAD_BYTES / 2
            appListeners.forEach { it.onPackageDownloadProgressChanged(session) }
            if (holdInstalls) return@Thread
            Thread.sleep(EVENT_DELAY_MS)
            if (jobs.remove(packageName) == null) return@Thread
            val resultCode = failures.remove(packageName) ?: SUCCEEDED
            if (resultCode == SUCCEEDED) {
                packages.firstOrNull { it.packageName == packageName }?.let {
                    putPackage(it.copy(status = INSTALLED, versionCode = it.latestVersionCode))
                }
            }
            sendCompletion(jobId, packageName, resultCode)
        }.start()
        return jobId
    }

    private fun finishLater(jobId: String, packageName: String, resultCode: Int) {
        Thread {
            Thread.sleep(EVENT_DELAY_MS)
            sendCompletion(jobId, packageName, resultCode)
        }.start()
    }

    private fun sendCompletion(jobId: String, packageName: String, resultCode: Int) {
        val result = InstallJobResult().also {
            it.jobId = jobId
            it.packageName = packageName
            it.resultCode = resultCode
        }
        appListeners.forEach { it.onInstallJobCompleted(result) }
    }

    private fun Package.toInfo() = PackageInfo().also { info ->
        info.packageName = appId
        info.versionCode = versionCode
        info.versionName = packageName
        info.flags = status
        info.installTime = latestVersionCode.toLong()
        info.updateTime = latestVersionCode.toLong()
        info.extras = PackageExtras().also { extras ->
            extras.grantReason = grantReason
            extras.achievementApiNameThatEndsTheTrial = trialEndingAchievement
        }
    }

    private inline fun Parcel.answer(write: Parcel.() -> Unit) {
        writeNoException()
        write()
    }

    /** Reads past a typed-object argument (a PackageInfoArg: presence marker, then its sized block). */
    private fun skipTypedObject(data: Parcel) {
        if (data.readInt() == 0) return
        val start = data.dataPosition()
        data.setDataPosition(start + data.readInt())
    }

    private fun byteSize(info: PackageInfo): Int {
        val parcel = Parcel.obtain()
        try {
            info.writeToParcel(parcel, 0)
            return parcel.dataSize()
        } finally {
            parcel.recycle()
        }
    }

    companion object {
        const val PACKAGE = "com.lorletix.ocms"
        const val CLASS = "com.lorletix.ocms.am.service.AppManagerService"
        const val BIND_ACTION = "com.lorletix.ocms.am.service.AppManagerService.BIND"
        const val VERSION = "stand-in"

        /** PackageExtras.grantReason of a trial (TRIAL_OFFER). */
        const val TRIAL_OFFER = 30

        // Transaction codes of IAppManager.Stub.Proxy.
        const val GET_VERSION = 1
        const val UNREGISTER_LISTENER = 21
        const val GET_PACKAGE_INFO = 29
        const val GET_ALL_PACKAGE_INFO = 30
        const val GET_VIEWER_PURCHASES = 31
        const val GET_VIEWER_PURCHASES_DURABLE_CACHE = 32
        const val GET_PACKAGE_INFO_BY_ID = 41
        const val GET_PACKAGE_INFO_BYTE_SIZE = 43
        const val UNREGISTER_ASSET_INSTALL_SESSION_LISTENER = 69
        const val UNREGISTER_APP_INSTALL_QUEUE_LISTENER = 76
        const val INSTALL = 3
        const val CANCEL = 4
        const val RESUME = 6
        const val GET_INSTALLER_INFO = 9
        const val REGISTER_ASYNC_LISTENER = 44

        // PackageInfo.flags (install status) and InstallJobResult.resultCode values.
        const val NOT_DOWNLOADED = 1
        const val INSTALLED = 2
        const val DOWNLOADING = 5
        const val SUCCEEDED = 0
        const val LOW_STORAGE = 1
        const val USER_CANCELLED = 3
        const val PACKAGE_NOT_FOUND = 9
        const val DOWNLOAD_BYTES = 1000L
        const val EVENT_DELAY_MS = 200L
    }
}
