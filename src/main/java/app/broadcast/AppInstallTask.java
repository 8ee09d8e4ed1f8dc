/*
 * Runs one package install through the app manager binder held by AppManagerClient, as a
 * no-argument callable that returns the service's string result. Each call logs a start event and
 * an elapsed-time event under a fresh call id. Any failure is logged and yields null instead of
 * propagating.
 */
package app.broadcast;

import com.meta.libraries.appmanager.aidl.IAppManager;
import kotlin.jvm.functions.Function0;

public final class AppInstallTask implements Function0<String> {
  public final String packageName;

  public final InstallLocation installLocation;

  public AppInstallTask(InstallLocation location, String name) {
    this.installLocation = location;
    this.packageName = name;
  }

  @Override
  public final String invoke() {
    String name = this.packageName;
    InstallLocation location = this.installLocation;
      Preconditions.checkNotNullParameter(name, 0);
      Preconditions.checkNotNullParameter(location, 1);

      long startTime = System.currentTimeMillis();
      String traceToken = Preconditions.newCallId();

      AppManagerClient.logStart("install", traceToken);
      String asset = null;
      try {
        IAppManager appManager = AppManagerClient.appManager;
        // The exception thrown here lands in the catch below, so an unbound manager also makes the
        // call return null.
        if (appManager == null) {
          Preconditions.throwUninitialized("appManager");
          throw IllegalStateThrower.createAndThrow();
        }
        asset = appManager.install(null, name, location.ordinal());
      } catch (Throwable caught) {
        AppManagerClient.logError(traceToken, caught);
      }

      AppManagerClient.logDuration(System.currentTimeMillis() - startTime, "install", traceToken);
      return asset;
  }
}
