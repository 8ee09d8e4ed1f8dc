package app.broadcast

import java.util.concurrent.atomic.AtomicInteger

/** Counts security checks run in this process; it has no other effect. */
object SecurityChecks {
    private val count = AtomicInteger()

    @JvmStatic
    fun record() {
        count.incrementAndGet()
    }
}
