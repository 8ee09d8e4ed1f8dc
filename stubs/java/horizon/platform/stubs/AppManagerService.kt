// Stand-in for the device's app-manager service (com.lorletix.ocms/.am.service.AppManagerService, a
// service of another app on the device): a binder answering the IAppManager transaction codes the
// app's IAppManager.Stub.Proxy sends, from an in-memory list of packages. No package is a trial and
// nothing is purchased unless a test sets it. Runs under Robolectric.
package horizon.platform.stubs

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Parcel
import com.meta.libraries.appmanager.aidl.IAppManager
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
            UNREGISTER_ASSET_INSTALL_SESSION_LISTENER, UNREGISTER_APP_INSTALL_QUEUE_LISTENER -> {
                data.readStrongBinder()
                reply.answer { writeBoolean(true) }
            }
            else -> return super.onTransact(code, data, reply, flags)
        }
        return true
    }

    private fun Package.toInfo() = PackageInfo().also { info ->
        info.packageName = packageName
        info.versionCode = versionCode
        info.versionName = versionName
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
        const val GET_IMAGE_URI = 25
        const val GET_PACKAGE_INFO = 29
        const val GET_ALL_PACKAGE_INFO = 30
        const val GET_VIEWER_PURCHASES = 31
        const val GET_VIEWER_PURCHASES_DURABLE_CACHE = 32
        const val GET_PACKAGE_INFO_BY_ID = 41
        const val GET_PACKAGE_INFO_BYTE_SIZE = 43
        const val UNREGISTER_ASSET_INSTALL_SESSION_LISTENER = 69
        const val UNREGISTER_APP_INSTALL_QUEUE_LISTENER = 76
    }
}
