/*
 * Kotlin property delegate: each access to a `val x by FlagHolder(...)` goes through
 * SecureLifecycleService.getBooleanValue, with no caching.
 */
package app.broadcast

import java.util.function.Supplier
import kotlin.reflect.KProperty

/** A Boolean feature flag read from its binding each time; a missing value throws. */
class FlagHolder(val source: Supplier<Any?>) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean =
        SecureLifecycleService.getBooleanValue(this)
}
