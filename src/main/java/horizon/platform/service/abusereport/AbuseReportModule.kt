/*
 * Supplies the abuse report services to the injector. The ReportRepository provider builds a new
 * ReportRepositoryImpl each time the method runs. The three flow and event providers return
 * objects held in this module's properties, which are delegated through LazyFactory and built with
 * the application from ApplicationHolder. providerEnabled reads one device config flag and hands
 * it out as a nullable Boolean under the AbuseReportProviderEnabled qualifier.
 */
package horizon.platform.service.abusereport

import com.facebook.inject.InjectorModule
import com.facebook.inject.ProviderMethod
import com.facebook.inject.ScopedOn
import kotlin.jvm.JvmStatic
import app.broadcast.ActionType
import app.broadcast.ApplicationHolder
import app.broadcast.DeviceConfigFetcher
import app.broadcast.LazyFactory

@InjectorModule
object AbuseReportModule {
    const val TAG = "AbuseReportModule"

    @ProviderMethod
    @JvmStatic
    @ScopedOn()
    fun provideReportRepository(): ReportRepository {
        return ReportRepositoryImpl()
    }

    @ProviderMethod
    @JvmStatic
    @ScopedOn()
    fun provideLaunchAdvancedReportFlow(): LaunchAdvancedReportFlow {
        return launchAdvancedReportFlow
    }

    @ProviderMethod
    @JvmStatic
    @ScopedOn()
    fun provideReportButtonPressed(): ReportButtonPressed {
        return reportButtonPressed
    }

    @ProviderMethod
    @JvmStatic
    @ScopedOn()
    fun provideReportRequestHandled(): ReportRequestHandled {
        return reportRequestHandled
    }

    @ProviderMethod
    @JvmStatic
    @AbuseReportProviderEnabled
    fun providerEnabled(): Boolean? {
        // A null from the fetcher is returned unchanged, so consumers of this qualified Boolean?
        // must treat null as a separate case from false.
        return DeviceConfigFetcher.getBoolean(
            deviceConfigFetcher,
            "horizon_platform_sdk:abuse_report_provider_enabled",
        )
    }

    /**
     * These delegates are declared below the providers, but object initialization finishes before
     * any provider can run, so the providers never see them unset.
     */
    private val launchAdvancedReportFlow: LaunchAdvancedReportFlowImpl by
    LazyFactory.create(ActionType.LAZY_INIT) { LaunchAdvancedReportFlowImpl(ApplicationHolder.getApplication()) }

    private val reportButtonPressed: ReportButtonPressedImpl by
    LazyFactory.create(ActionType.LAZY_INIT) { ReportButtonPressedImpl(ApplicationHolder.getApplication()) }

    private val reportRequestHandled: ReportRequestHandledImpl by
    LazyFactory.create(ActionType.LAZY_INIT) { ReportRequestHandledImpl(ApplicationHolder.getApplication()) }

    private val deviceConfigFetcher: DeviceConfigFetcher by
    LazyFactory.create(ActionType.LAZY_INIT) { DeviceConfigFetcher.defaultValue() }
}
