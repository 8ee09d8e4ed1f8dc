/*
 * Presents a millisecond Clock as monotonic; nowNanos scales milliseconds, so 5 ms gives 5,000,000
 * ns.
 */
package app.broadcast

/** A MonotonicClock over a millisecond clock. */
class UptimeClock(private val clock: Clock) : MonotonicClock {
    override fun now(): Long = clock.now()

    override fun nowNanos(): Long = clock.now() * 1_000_000L
}
