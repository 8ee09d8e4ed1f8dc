package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.annotation.Nullable;

/** An Executor that runs every task on a scheduled thread pool. */
@Nullsafe(Nullsafe.Mode.LOCAL)
public final class SchedulerBackedExecutor implements Executor {

  public final SchedulerExecutor scheduler;
  @Nullable
  public static SchedulerBackedExecutor sharedInstance;
  public final HandlerExecutor mainThreadExecutor;

  public SchedulerBackedExecutor() {
    this(4);
  }

  public SchedulerBackedExecutor(int size) {
    mainThreadExecutor = new HandlerExecutor();
    // The pool always has four threads; size is not used.
    ScheduledExecutorService executor = Executors.newScheduledThreadPool(4);
    // Wraps the pool in an adapter unless it already implements SchedulerExecutor.
    scheduler =
        executor instanceof SchedulerExecutor
            ? (SchedulerExecutor) executor
            : new SchedulerExecutorAdapter(executor);
  }

  /**
   * Tasks run on the pool threads, not through mainThreadExecutor.
   */
  @Override
  public void execute(Runnable runnable) {
    scheduler.execute(runnable);
  }
}
