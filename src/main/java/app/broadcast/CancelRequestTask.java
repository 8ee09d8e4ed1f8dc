/*
 * Function0 that asks the shared AppManagerClient.appManager to cancel requestId and returns its
 * string reply. Each call gets a fresh call id, which ties the start, error and duration log
 * entries together. Elapsed time is measured with SystemClock.elapsedRealtime, so changes to the
 * wall clock do not affect it.
 */
package app.broadcast;

import android.os.SystemClock;

import com.meta.libraries.appmanager.aidl.IAppManager;
import kotlin.jvm.functions.Function0;

public final class CancelRequestTask implements Function0<String> {
  public final String requestId;

  public CancelRequestTask(final String requestId) {
    this.requestId = requestId;
  }

  @Override
  public final String invoke() {
    String requestId = this.requestId;
    Preconditions.checkNotNullParameter(requestId, 0);
    long startTime = SystemClock.elapsedRealtime();
    String callId = Preconditions.newCallId();
    AppManagerClient.logStart("cancel", callId);
    String result;
    try {
      IAppManager manager = AppManagerClient.appManager;
      if (manager == null) {
        Preconditions.throwUninitialized("appManager");
        throw IllegalStateThrower.createAndThrow();
      }
      result = manager.cancel(null, requestId);
    } catch (Throwable e) {
      AppManagerClient.logError(callId, e);
      // Any failure, including a missing manager, is logged and becomes an empty string instead of
      // propagating, so an empty result may mean the call failed.
      result = "";
    }
    AppManagerClient.logDuration(SystemClock.elapsedRealtime() - startTime, "cancel", callId);
    Preconditions.checkNotNullParameter(result, 0);
    return result;
  }
}
