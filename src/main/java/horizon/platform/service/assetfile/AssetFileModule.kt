/*
 * Dependency-injection module that hands out the asset-file provider's components. Each component
 * is a lazy property built on its first provide call, and every later call returns that same
 * instance, so one object per type serves the whole process. Each lazy block reads
 * ApplicationHolder.getApplication() at that first call, not when the module loads. The provide
 * methods are JvmStatic, so Java callers reach them without the object instance. providerEnabled
 * is different: it has no ScopedOn and reads the flag through the lazily created
 * DeviceConfigFetcher on each call.
 */
package horizon.platform.service.assetfile

import app.broadcast.ApplicationHolder
import app.broadcast.DeviceConfigFetcher
import app.broadcast.DownloadRegistrar
import app.broadcast.DownloadRegistrarImpl
import app.broadcast.SessionManager
import app.broadcast.SessionManagerImpl
import com.facebook.inject.InjectorModule
import com.facebook.inject.ProviderMethod
import com.facebook.inject.ScopedOn

/** The asset-file provider's components, each created on first use and then shared. */
@InjectorModule
object AssetFileModule {
    const val TAG = "AssetFileModule"

    /**
     * Kotlin's lazy is synchronized by default, so two threads that ask at once still see a single
     * AssetStatusImpl.
     */
    private val assetStatus by lazy { AssetStatusImpl(ApplicationHolder.getApplication()) }
    private val delete by lazy { DeleteImpl(ApplicationHolder.getApplication()) }
    private val deleteById by lazy { DeleteByIdImpl(ApplicationHolder.getApplication()) }
    private val deleteByName by lazy { DeleteByNameImpl(ApplicationHolder.getApplication()) }
    private val download by lazy { DownloadImpl(ApplicationHolder.getApplication()) }
    private val downloadById by lazy { DownloadByIdImpl(ApplicationHolder.getApplication()) }
    private val downloadByIdList by lazy { DownloadByIdListImpl(ApplicationHolder.getApplication()) }
    private val downloadByName by lazy { DownloadByNameImpl(ApplicationHolder.getApplication()) }
    private val downloadByNameList by lazy { DownloadByNameListImpl(ApplicationHolder.getApplication()) }
    private val downloadCancel by lazy { DownloadCancelImpl(ApplicationHolder.getApplication()) }
    private val downloadCancelById by lazy { DownloadCancelByIdImpl(ApplicationHolder.getApplication()) }
    private val downloadCancelByName by lazy { DownloadCancelByNameImpl(ApplicationHolder.getApplication()) }
    private val downloadUpdate by lazy { DownloadUpdateImpl(ApplicationHolder.getApplication()) }
    private val getList by lazy { GetListImpl(ApplicationHolder.getApplication()) }
    private val statusById by lazy { StatusByIdImpl(ApplicationHolder.getApplication()) }
    private val statusByName by lazy { StatusByNameImpl(ApplicationHolder.getApplication()) }
    /**
     * This is the only component built without the application.
     */
    private val appManagerClientWrapper by lazy { AppManagerClientWrapperImpl() }

    // One registrar and one session manager for the process: download_update sees what the
    // download requests and the language pack's set_current register.
    private val downloadRegistrar by lazy { DownloadRegistrarImpl() }
    /**
     * Both shared objects are reached only through provideDownloadRegistrar and
     * provideSessionManager, so every caller gets the same registrar and session manager.
     */
    private val sessionManager by lazy { SessionManagerImpl() }

    // Flag: horizon_platform_sdk:asset_file_provider_enabled
    private val deviceConfigFetcher by lazy { DeviceConfigFetcher.defaultValue() }

    /**
     * Returns the cached instance; only the first call pays for constructing AssetStatusImpl.
     */
    @ScopedOn @JvmStatic @ProviderMethod
    fun provideAssetStatus(): AssetStatus = assetStatus

    @ScopedOn @JvmStatic @ProviderMethod
    fun provideDelete(): Delete = delete

    @ScopedOn @JvmStatic @ProviderMethod
    fun provideDeleteById(): DeleteById = deleteById

    @ScopedOn @JvmStatic @ProviderMethod
    fun provideDeleteByName(): DeleteByName = deleteByName

    /**
     * Each provide method follows the same pattern: the first call builds the Impl, and later
     * calls hand back that object.
     */
    @ScopedOn @JvmStatic @ProviderMethod
    fun provideDownload(): Download = download

    @ScopedOn @JvmStatic @ProviderMethod
    fun provideDownloadById(): DownloadById = downloadById

    @ScopedOn @JvmStatic @ProviderMethod
    fun provideDownloadByIdList(): DownloadByIdList = downloadByIdList

    @ScopedOn @JvmStatic @ProviderMethod
    fun provideDownloadByName(): DownloadByName = downloadByName

    @ScopedOn @JvmStatic @ProviderMethod
    fun provideDownloadByNameList(): DownloadByNameList = downloadByNameList

    @ScopedOn @JvmStatic @ProviderMethod
    fun provideDownloadCancel(): DownloadCancel = downloadCancel

    @ScopedOn @JvmStatic @ProviderMethod
    fun provideDownloadCancelById(): DownloadCancelById = downloadCancelById

    @ScopedOn @JvmStatic @ProviderMethod
    fun provideDownloadCancelByName(): DownloadCancelByName = downloadCancelByName

    @ScopedOn @JvmStatic @ProviderMethod
    fun provideDownloadUpdate(): DownloadUpdate = downloadUpdate

    @ScopedOn @JvmStatic @ProviderMethod
    fun provideGetList(): GetList = getList

    @ScopedOn @JvmStatic @ProviderMethod
    fun provideStatusById(): StatusById = statusById

    @ScopedOn @JvmStatic @ProviderMethod
    fun provideStatusByName(): StatusByName = statusByName

    @ScopedOn @JvmStatic @ProviderMethod
    fun provideAppManagerClientWrapper(): AppManagerClientWrapper = appManagerClientWrapper

    /**
     * Because this returns the single lazy registrar, work registered through it is visible to
     * every component that later asks for it.
     */
    @ScopedOn @JvmStatic @ProviderMethod
    fun provideDownloadRegistrar(): DownloadRegistrar = downloadRegistrar

    @ScopedOn @JvmStatic @ProviderMethod
    fun provideSessionManager(): SessionManager = sessionManager

    /** The flag's value as read, null when unset. */
    @JvmStatic @ProviderMethod
    fun providerEnabled(): Boolean? = deviceConfigFetcher.getBoolean("horizon_platform_sdk:asset_file_provider_enabled")
}
