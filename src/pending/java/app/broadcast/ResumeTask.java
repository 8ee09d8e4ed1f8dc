package app.broadcast;

import com.meta.libraries.appmanager.aidl.IAppManager;

public final class ResumeTask implements Callable {
  public final String packageName;

  public ResumeTask(final String packageName) {
    this.packageName = packageName;
  }

  /**
   * Service failures, including a missing manager, are logged and yield an empty string.
   */
  @Override
  public final Object invoke() {
    String packageName = this.packageName;
    AppManagerClient client = AppManagerClient.INSTANCE;
    Preconditions.checkNotNullParameter(packageName, 0);
    // Elapsed time here comes from wall-clock milliseconds.
    long startTime = System.currentTimeMillis();
    String callId = Preconditions.newCallId();
    AppManagerClient.logStart("resume", callId);
    String result;
    try {
      IAppManager manager = AppManagerClient.appManager;
      if (manager == null) {
        Preconditions.throwUninitialized("appManager");
        throw ThrowHelper.createAndThrow();
      }
      result = manager.resume(null, packageName);
    } catch (Throwable e) {
      AppManagerClient.logError(callId, e);
      result = "";
    }
    CommonUtils.logElapsedSince(startTime, "resume", callId);
    Preconditions.checkNotNull(result);
    return result;
  }
}
