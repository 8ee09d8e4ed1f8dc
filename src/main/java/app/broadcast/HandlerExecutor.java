package app.broadcast;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * An Executor that posts all tasks to the handler returned by Helpers.mainHandler().
 */
public final class HandlerExecutor implements Executor {

  public final Handler handler;

  public HandlerExecutor() {
    this.handler = new Handler(Looper.getMainLooper());
  }

  @Override
  public void execute(Runnable runnable) {
    // The task always runs later on the handler's thread, never inline, even when execute is
    // called from that thread.
    this.handler.post(runnable);
  }
}
