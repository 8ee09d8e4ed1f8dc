/*
 * Runnable that calls bind() on its manager; BaseServiceApiManager posts it two seconds after a
 * failed bindService.
 */
package app.broadcast;

public final class BindRetryTask implements Runnable {
  public final BaseServiceApiManager manager;

  public BindRetryTask(BaseServiceApiManager baseServiceApiManager) {
    this.manager = baseServiceApiManager;
  }

  @Override
  public final void run() {
    manager.bind();
  }
}
