/*
 * An executor with a delayed variant. In schedule, the unit comes before the delay.
 */
package app.broadcast;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/** An executor that can also run a task after a delay. */
public interface SchedulerExecutor extends Executor {
    void schedule(Runnable runnable, TimeUnit unit, long delay);
}
