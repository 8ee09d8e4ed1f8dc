/*
 * Adapts a Kotlin function over session-job map entries to java.util.function.Predicate; test
 * forwards each entry to the function and returns its answer unchanged.
 */
package horizon.platform.service.provider.binding

import java.util.function.Predicate
import kotlinx.coroutines.Job

class PredicateAdapter(
    val function: (MutableMap.MutableEntry<BasePlatformServiceProvider.SessionKey, Job>) -> Boolean,
) : Predicate<MutableMap.MutableEntry<BasePlatformServiceProvider.SessionKey, Job>> {
    override fun test(t: MutableMap.MutableEntry<BasePlatformServiceProvider.SessionKey, Job>): Boolean {
        return function.invoke(t)
    }
}
