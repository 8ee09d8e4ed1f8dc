/*
 * Function0 that asks AppManagerClient.appManager to resume packageName and returns its string
 * reply. If anything in the call throws, it returns an empty string instead. A fresh call id links
 * the start, error and duration log entries, and the duration is wall-clock time from
 * System.currentTimeMillis.
 */
package app.broadcast;

import com.meta.libraries.appmanager.aidl.IAppManager;
import kotlin.jvm.functions.Function0;

public final class ResumeTask implements Function0<String> {
  public final String packageName;

  public ResumeTask(final String packageName) {
    this.packageName = packageName;
  }

  @Override
  public final String invoke() {
    String packageName = this.packageName;
    Preconditions.checkNotNullParameter(packageName, 0);
    long startTime = System.currentTimeMillis();
    String callId = Preconditions.newCallId();
    AppManagerClient.logStart("resume", callId);
    String result;
    try {
      IAppManager manager = AppManagerClient.appManager;
      if (manager == null) {
        Preconditions.throwUninitialized("appManager");
        // Anything thrown in this branch is caught below, logged and turned into the empty result.
        throw IllegalStateThrower.createAndThrow();
      }
      result = manager.resume(null, packageName);
    } catch (Throwable e) {
      AppManagerClient.logError(callId, e);
      result = "";
    }
    AppManagerClient.logDuration(System.currentTimeMillis() - startTime, "resume", callId);
    Preconditions.checkNotNullParameter(result, 0);
    return result;
  }
}
