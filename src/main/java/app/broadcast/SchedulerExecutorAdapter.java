/*
 * Adapts a ScheduledExecutorService to SchedulerExecutor by forwarding both calls.
 */
package app.broadcast;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** A SchedulerExecutor over a ScheduledExecutorService. */
public final class SchedulerExecutorAdapter implements SchedulerExecutor {
    private final ScheduledExecutorService executor;

    public SchedulerExecutorAdapter(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    @Override
    public void schedule(Runnable runnable, TimeUnit unit, long delay) {
        // Swaps the arguments into the service's delay-then-unit order. The returned
        // ScheduledFuture is dropped, so the task cannot be cancelled through this class.
        executor.schedule(runnable, delay, unit);
    }
}
