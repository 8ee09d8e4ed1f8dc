// Stand-in for the device's app-manager service (com.lorletix.ocms/.am.service.AppManagerService, a
// service of another app on the device): a binder answering the IAppManager transaction codes the
// app's IAppManager.Stub.Proxy sends, from an in-memory list of packages. No package is a trial and
// nothing is purchased unless a test sets it. Runs under Robolectric.
// Assets: each package's asset files with their install state (0 available, 2 downloading,
// 3 installed). An asset is named by an AssetRequestPayload: type 0 by its id, type 1 by its file
// name (the language-pack calls name it by its uuid). An accepted install session reports to the
// registered asset listeners on its own thread: progress (session id, total bytes, bytes so far),
// then state 3; a cancelled session stops. The language pack set for a package is what
// HorizonServiceLocator answers.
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
import android.os.IBinder
import android.os.Parcel
import app.broadcast.HorizonServiceLocator
import com.meta.libraries.appmanager.aidl.AssetInfo
import com.meta.libraries.appmanager.aidl.AssetRequestPayload
import com.meta.libraries.appmanager.aidl.AssetSetting
import com.meta.libraries.appmanager.aidl.IAssetInstallSessionListener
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
import com.meta.libraries.appmanager.aidl.ViewerPurchasesResponse
import com.meta.libraries.appmanager.aidl.ViewerPurchasesResponseResult
import java.util.Collections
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

    /** getViewerPurchases(*DurableCache) answers by app id: code 0 with no purchases unless a test sets them. */
    val viewerPurchases: MutableMap<String, ViewerPurchasesResponseResult?> = Collections.synchronizedMap(HashMap())

    /** The answer for [appId]: result [code] with [purchases]; [code] null answers no result at all. */
    fun setViewerPurchases(appId: String, code: Int?, vararg purchases: ViewerPurchasesResponse) {
        viewerPurchases[appId] = code?.let { ViewerPurchasesResponseResult().also { r -> r.code = it; r.purchases = purchases.toMutableList() } }
    }

    /** An asset file of [packageName]; a language pack has a [languageCode] (its tag). */
    data class Asset(
        val packageName: String,
        val assetId: String,
        val fileName: String,
        val sizeBytes: Long,
        val availability: Int = 0,
        val languageCode: String = "",
        val languageName: String = "",
        val localizedName: String = "",
        val uuid: String? = null,
    )

    val assets = CopyOnWriteArrayList<Asset>()

    /** Install state by asset id: 0 available, 2 downloading, 3 installed. */
    val assetStates = ConcurrentHashMap<String, Int>()

    /** The language pack (tag) set for each package. */
    val languagePacks = ConcurrentHashMap<String, String>()

    private val nextSessionId = AtomicInteger(500)

    fun putAsset(asset: Asset, state: Int = 0) {
        assets.removeIf { it.assetId == asset.assetId }
        assets += asset
        assetStates[asset.assetId] = state
    }

    /**
     * Gives [packageName] an installed asset file (id 1001), a second asset still downloading (1002),
     * and two language packs: en-US installed and set, fr-FR available.
     */
    fun seedAssets(packageName: String) {
        putAsset(Asset(packageName, "1001", "level_1.obb", 4096), state = 3)
        putAsset(Asset(packageName, "1002", "hd_textures.obb", 8192, availability = 1), state = 2)
        putAsset(Asset(packageName, "1003", "lang_en_us.obb", 2048, 0, "en-US", "English (US)", "English (US)", "lang-en-us"), state = 3)
        putAsset(Asset(packageName, "1004", "lang_fr_fr.obb", 2048, 0, "fr-FR", "French (France)", "Français (France)", "lang-fr-fr"))
        languagePacks[packageName] = "en-US"
    }

    /** Makes bindService of the client's intent connect to this binder, and lists the service. */
    fun install(context: Context) {
        current = this
        HorizonServiceLocator.host = { appId -> packages.firstOrNull { it.appId == appId }?.let { languagePacks[it.packageName] } }
        val component = ComponentName(PACKAGE, CLASS)
        val intent = Intent(BIND_ACTION).setClassName(PACKAGE, CLASS)
        shadowOf(context.applicationContext as Application)
            .setComponentNameAndServiceForBindServiceForIntent(intent, component, this)
        val packageManager = shadowOf(context.packageManager)
        packageManager.addServiceIfNotPresent(component)
        packageManager.addIntentFilterForService(component, IntentFilter(BIND_ACTION))
    }

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // The device has one app-manager service: a binder installed earlier (still bound through an
        // earlier test's application) answers as the one installed last.
        current?.takeIf { it !== this }?.let { return it.onTransact(code, data, reply, flags) }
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
                val appId = data.readString()
                data.readString()
                val result = if (viewerPurchases.containsKey(appId)) viewerPurchases[appId] else ViewerPurchasesResponseResult()
                reply.answer { writeTypedObject(result, 0) }
            }
            GET_IMAGE_URI -> {
                val packageName = data.readString()
                data.readInt()
                val known = packages.any { it.packageName == packageName }
                reply.answer { writeString(if (known) "content://$PACKAGE.images/app_icon/$packageName" else null) }
            }
            UNREGISTER_LISTENER -> reply.answer { writeBoolean(true) }
            GET_ASSETS_FOR_PACKAGE -> {
                val packageName = data.readString()
                val owned = assets.filter { it.packageName == packageName }
                reply.answer { writeTypedList(if (owned.isEmpty()) null else owned.map { it.toInfo() }) }
            }
            GET_ASSET -> {
                val packageName = data.readString()
                val asset = findAsset(packageName, data.readTypedObject(AssetRequestPayload.CREATOR))
                reply.answer { writeTypedObject(asset?.toInfo(), 0) }
            }
            GET_ASSET_SETTING -> {
                val packageName = data.readString()
                val asset = findAsset(packageName, data.readTypedObject(AssetRequestPayload.CREATOR))
                reply.answer { writeTypedObject(asset?.let { AssetSetting().apply { state = assetStates[it.assetId] ?: 0 } }, 0) }
            }
            UNINSTALL_ASSET -> {
                val packageName = data.readString()
                val asset = findAsset(packageName, data.readTypedObject(AssetRequestPayload.CREATOR))
                // Only an installed asset can be uninstalled; "" refuses.
                val done = asset != null && assetStates.replace(asset.assetId, 3, 0)
                reply.answer { writeString(if (done) asset!!.fileName else "") }
            }
            CANCEL -> {
                val packageName = data.readString()
                val payload = data.readTypedObject(AssetRequestPayload.CREATOR)
                if (payload == null) {
                    // No asset: the app download of that package is cancelled.
                    reply.answer { writeString(packageName) }
                    val job = jobs.remove(packageName)
                    finishLater(job?.jobId ?: packageName!!, packageName!!, if (job != null) USER_CANCELLED else PACKAGE_NOT_FOUND)
                    return true
                }
                val asset = findAsset(packageName, payload)
                // Only a download in progress can be cancelled; "" refuses.
                val done = asset != null && assetStates.replace(asset.assetId, 2, 0)
                reply.answer { writeString(if (done) asset!!.fileName else "") }
            }
            START_ASSETS_INSTALL_SESSION -> {
                val packageName = data.readString()
                data.readInt()
                val payloads = data.createTypedArrayList(AssetRequestPayload.CREATOR).orEmpty()
                val chosen = payloads.map { findAsset(packageName, it) }
                // Accepted only when every payload names an asset of the package.
                val sessionId = if (chosen.isNotEmpty() && chosen.all { it != null }) nextSessionId.incrementAndGet() else 0
                if (sessionId > 0) runInstall(sessionId, chosen.filterNotNull())
                reply.answer { writeInt(sessionId) }
            }
            SET_LANGUAGE_PACK -> {
                val packageName = data.readString()!!
                languagePacks[packageName] = data.readString()!!
                reply.answer {}
            }
            REGISTER_ASSET_INSTALL_SESSION_LISTENER -> {
                // Registering a listener twice keeps one registration.
                assetListeners.addIfAbsent(data.readStrongBinder())
                reply.answer { writeBoolean(true) }
            }
            UNREGISTER_ASSET_INSTALL_SESSION_LISTENER, UNREGISTER_APP_INSTALL_QUEUE_LISTENER -> {
                data.readStrongBinder()
                // The client unregisters with a new listener object: it drops every asset listener.
                if (code == UNREGISTER_ASSET_INSTALL_SESSION_LISTENER) assetListeners.clear()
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

    private fun findAsset(packageName: String?, payload: AssetRequestPayload?): Asset? =
        assets.firstOrNull {
            it.packageName == packageName && payload != null &&
                if (payload.type == 0) it.assetId == payload.value else it.fileName == payload.value || it.uuid == payload.value
        }

    private fun Asset.toInfo() = AssetInfo().also { info ->
        info.assetId = assetId
        info.packageId = packageName
        info.fileName = fileName
        info.sizeBytes = sizeBytes
        info.availability = availability
        info.languageCode = languageCode
        info.languageName = languageName
        info.localizedName = localizedName
        info.uuid = uuid
    }

    /** Downloads [chosen] on its own thread: progress to half, then to full, then state 3 (installed), unless cancelled. */
    private fun runInstall(sessionId: Int, chosen: List<Asset>) {
        chosen.forEach { assetStates[it.assetId] = 2 }
        val total = chosen.sumOf { it.sizeBytes }
        // A cancel takes an asset out of state 2: the session stops there and reports nothing more.
        val running = { chosen.all { assetStates[it.assetId] == 2 } }
        Thread {
            Thread.sleep(INSTALL_STEP_MS)
            if (!running()) return@Thread
            notifyListeners(PROGRESS_CHANGED) { writeInt(sessionId); writeLong(total); writeLong(total / 2) }
            Thread.sleep(INSTALL_STEP_MS)
            if (!running()) return@Thread
            notifyListeners(PROGRESS_CHANGED) { writeInt(sessionId); writeLong(total); writeLong(total) }
            if (!running()) return@Thread
            chosen.forEach { assetStates.replace(it.assetId, 2, 3) }
            notifyListeners(STATUS_CHANGED) { writeInt(sessionId); writeInt(3) }
        }.start()
    }

    private fun notifyListeners(code: Int, write: Parcel.() -> Unit) {
        for (listener in assetListeners) {
            val data = Parcel.obtain()
            try {
                data.writeInterfaceToken(IAssetInstallSessionListener.DESCRIPTOR)
                data.write()
                listener.transact(code, data, null, FLAG_ONEWAY)
            } finally {
                data.recycle()
            }
        }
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
        @Volatile
        private var current: AppManagerService? = null

        /** The client's asset listeners; like the service itself, they outlive a test's stand-in. */
        private val assetListeners = CopyOnWriteArrayList<IBinder>()

        const val PACKAGE = "com.lorletix.ocms"
        const val CLASS = "com.lorletix.ocms.am.service.AppManagerService"
        const val BIND_ACTION = "com.lorletix.ocms.am.service.AppManagerService.BIND"
        const val VERSION = "stand-in"

        /** PackageExtras.grantReason of a trial (TRIAL_OFFER). */
        const val TRIAL_OFFER = 30

        // Transaction codes of IAppManager.Stub.Proxy.
        const val GET_VERSION = 1
        const val UNREGISTER_LISTENER = 21
        const val GET_IMAGE_URI = 25
        const val GET_PACKAGE_INFO = 29
        const val GET_ALL_PACKAGE_INFO = 30
        const val GET_VIEWER_PURCHASES = 31
        const val GET_VIEWER_PURCHASES_DURABLE_CACHE = 32
        const val GET_PACKAGE_INFO_BY_ID = 41
        const val GET_PACKAGE_INFO_BYTE_SIZE = 43
        const val UNREGISTER_ASSET_INSTALL_SESSION_LISTENER = 69
        const val UNREGISTER_APP_INSTALL_QUEUE_LISTENER = 76
        const val CANCEL = 4
        const val UNINSTALL_ASSET = 8
        const val GET_ASSET = 10
        const val GET_ASSETS_FOR_PACKAGE = 13
        const val SET_LANGUAGE_PACK = 17
        const val START_ASSETS_INSTALL_SESSION = 67
        const val REGISTER_ASSET_INSTALL_SESSION_LISTENER = 68
        const val GET_ASSET_SETTING = 73

        // IAssetInstallSessionListener codes, and the pause between an install's reports.
        const val STATUS_CHANGED = 1
        const val PROGRESS_CHANGED = 2
        const val INSTALL_STEP_MS = 200L
        const val INSTALL = 3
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
