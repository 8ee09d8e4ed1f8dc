/*
 * Supplies the injector with twelve in-app analytics operations, from closing segments to sending
 * event counters, each typed as its interface. Every operation has a private delegate that builds
 * its implementation from the application object through LazyFactory with ActionType.LAZY_INIT,
 * plus a property delegated to it. Each provider method just reads that property.
 * ApplicationHolder.getApplication() must return a usable application whenever the factory runs
 * one of these lambdas. A separate provider supplies a Boolean flag qualified by
 * InAppAnalyticsProviderEnabled, fixed at true.
 */
package horizon.platform.service.inappanalytics

import app.broadcast.ActionType
import app.broadcast.ApplicationHolder
import app.broadcast.LazyFactory
import com.facebook.inject.InjectorModule
import com.facebook.inject.ProviderMethod
import com.facebook.inject.ScopedOn
import kotlin.jvm.JvmStatic

@InjectorModule
object InAppAnalyticsModule {
    const val TAG = "InAppAnalyticsModule"
    /**
     * The impl and its ApplicationHolder.getApplication() call sit inside the lambda, so they run when the
     * factory invokes it, not when this line runs.
     */
    private val closeAllOpenSegmentsDelegate = LazyFactory.create(ActionType.LAZY_INIT) { CloseAllOpenSegmentsImpl(ApplicationHolder.getApplication()) }
    /**
     * Reading this property calls getValue on the delegate above. The property keeps the concrete
     * impl type, while its provider widens it to the interface.
     */
    private val closeAllOpenSegments: CloseAllOpenSegmentsImpl by closeAllOpenSegmentsDelegate
    /**
     * Every delegate and property pair below has the same shape as the first, differing only in
     * which impl class the lambda constructs.
     */
    private val closeSegmentDelegate = LazyFactory.create(ActionType.LAZY_INIT) { CloseSegmentImpl(ApplicationHolder.getApplication()) }
    private val closeSegment: CloseSegmentImpl by closeSegmentDelegate
    private val createEventCounterDelegate = LazyFactory.create(ActionType.LAZY_INIT) { CreateEventCounterImpl(ApplicationHolder.getApplication()) }
    private val createEventCounter: CreateEventCounterImpl by createEventCounterDelegate
    private val getAllEventCounterNamesDelegate = LazyFactory.create(ActionType.LAZY_INIT) { GetAllEventCounterNamesImpl(ApplicationHolder.getApplication()) }
    private val getAllEventCounterNames: GetAllEventCounterNamesImpl by getAllEventCounterNamesDelegate
    private val getAllSegmentsDelegate = LazyFactory.create(ActionType.LAZY_INIT) { GetAllSegmentsImpl(ApplicationHolder.getApplication()) }
    private val getAllSegments: GetAllSegmentsImpl by getAllSegmentsDelegate
    private val getEventCounterDelegate = LazyFactory.create(ActionType.LAZY_INIT) { GetEventCounterImpl(ApplicationHolder.getApplication()) }
    private val getEventCounter: GetEventCounterImpl by getEventCounterDelegate
    private val incrementEventCounterDelegate = LazyFactory.create(ActionType.LAZY_INIT) { IncrementEventCounterImpl(ApplicationHolder.getApplication()) }
    private val incrementEventCounter: IncrementEventCounterImpl by incrementEventCounterDelegate
    private val openSegmentDelegate = LazyFactory.create(ActionType.LAZY_INIT) { OpenSegmentImpl(ApplicationHolder.getApplication()) }
    private val openSegment: OpenSegmentImpl by openSegmentDelegate
    private val queueMetricEventDelegate = LazyFactory.create(ActionType.LAZY_INIT) { QueueMetricEventImpl(ApplicationHolder.getApplication()) }
    private val queueMetricEvent: QueueMetricEventImpl by queueMetricEventDelegate
    private val queueSegmentEventDelegate = LazyFactory.create(ActionType.LAZY_INIT) { QueueSegmentEventImpl(ApplicationHolder.getApplication()) }
    private val queueSegmentEvent: QueueSegmentEventImpl by queueSegmentEventDelegate
    private val sendEventDelegate = LazyFactory.create(ActionType.LAZY_INIT) { SendEventImpl(ApplicationHolder.getApplication()) }
    private val sendEvent: SendEventImpl by sendEventDelegate
    private val sendEventCounterDelegate = LazyFactory.create(ActionType.LAZY_INIT) { SendEventCounterImpl(ApplicationHolder.getApplication()) }
    private val sendEventCounter: SendEventCounterImpl by sendEventCounterDelegate

    @JvmStatic
    @ProviderMethod
    @ScopedOn
    fun provideCloseAllOpenSegments(): CloseAllOpenSegments = closeAllOpenSegments

    @JvmStatic
    @ProviderMethod
    @ScopedOn
    fun provideCloseSegment(): CloseSegment = closeSegment

    @JvmStatic
    @ProviderMethod
    @ScopedOn
    fun provideCreateEventCounter(): CreateEventCounter = createEventCounter

    @JvmStatic
    @ProviderMethod
    @ScopedOn
    fun provideGetAllEventCounterNames(): GetAllEventCounterNames = getAllEventCounterNames

    @JvmStatic
    @ProviderMethod
    @ScopedOn
    fun provideGetAllSegments(): GetAllSegments = getAllSegments

    @JvmStatic
    @ProviderMethod
    @ScopedOn
    fun provideGetEventCounter(): GetEventCounter = getEventCounter

    /**
     * Returns the impl behind IncrementEventCounter, which inherits that interface's no-op
     * handleAppTeardown unless the impl overrides it.
     */
    @JvmStatic
    @ProviderMethod
    @ScopedOn
    fun provideIncrementEventCounter(): IncrementEventCounter = incrementEventCounter

    @JvmStatic
    @ProviderMethod
    @ScopedOn
    fun provideOpenSegment(): OpenSegment = openSegment

    @JvmStatic
    @ProviderMethod
    @ScopedOn
    fun provideQueueMetricEvent(): QueueMetricEvent = queueMetricEvent

    @JvmStatic
    @ProviderMethod
    @ScopedOn
    fun provideQueueSegmentEvent(): QueueSegmentEvent = queueSegmentEvent

    @JvmStatic
    @ProviderMethod
    @ScopedOn
    fun provideSendEvent(): SendEvent = sendEvent

    @JvmStatic
    @ProviderMethod
    @ScopedOn
    fun provideSendEventCounter(): SendEventCounter = sendEventCounter

    /**
     * The value is always true even though the return type is nullable. The qualifier keeps this
     * binding apart from any other Boolean the injector provides.
     */
    @JvmStatic
    @ProviderMethod
    @InAppAnalyticsProviderEnabled
    fun providerEnabled(): Boolean? = true
}
