package app.broadcast

/** A Clock2 over a millisecond clock. */
class UptimeClock(private val clock: Clock) : Clock2 {
    override fun now(): Long = clock.now()

    override fun nowNanos(): Long = clock.now() * 1_000_000L
}
