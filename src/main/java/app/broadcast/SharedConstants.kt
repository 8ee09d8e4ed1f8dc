/*
 * Shared settings: a lazy mode that initializes under a lock, and the common status codes 1
 * through 19 inclusive.
 */
package app.broadcast

/** Constants shared by the binding core. */
object SharedConstants {
    @JvmField val LAZY_MODE: LazyThreadSafetyMode = LazyThreadSafetyMode.SYNCHRONIZED

    /** The common status codes every operation may return. */
    @JvmField val STATUS_CODES: Collection<Int> = (1..19).toList()
}
