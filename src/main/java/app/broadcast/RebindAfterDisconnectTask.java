/*
 * Runnable posted when the service disconnects. It first unbinds so that bound is false, and then
 * bind() requests a new binding.
 */
package app.broadcast;

public final class RebindAfterDisconnectTask implements Runnable {
  public final ApiServiceConnection connection;

  public RebindAfterDisconnectTask(ApiServiceConnection connection) {
    this.connection = connection;
  }

  @Override
  public final void run() {
    BaseServiceApiManager baseServiceApiManager = this.connection.owner;
    baseServiceApiManager.unbind();
    baseServiceApiManager.bind();
  }
}
