/*
 * record() does nothing and returns at once; it serves only as a marker call.
 */
package app.broadcast

/** Marks the points where a security check ran; nothing in this app consumes the marks. */
object SecurityChecks {
    @JvmStatic
    fun record() {}
}
