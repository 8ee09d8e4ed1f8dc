/*
 * A property delegate that runs its factory on the first read and returns that value afterwards.
 */
package app.broadcast

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** A read-only property whose value the factory creates on first read. */
class ProviderProperty<T>(factory: () -> T) : ReadOnlyProperty<Any?, T> {
    /**
     * lazy's default mode locks, so concurrent first reads run the factory only once.
     */
    private val value by lazy(factory)

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value
}
