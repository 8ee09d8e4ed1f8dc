package app.broadcast;

import com.meta.libraries.appmanager.aidl.IAppManager;

/**
 * Installs one package through the app manager and returns the service's result, or null if the
 * call failed.
 */
public final class AppInstallTask implements NullaryFunction {
  public final String packageName;

  public final InstallLocation installLocation;

  public AppInstallTask(InstallLocation location, String name) {
    this.installLocation = location;
    this.packageName = name;
  }

  @Override
  public final Object invoke() {
    String name = this.packageName;
    InstallLocation location = this.installLocation;
      AppManagerClient client = AppManagerClient.INSTANCE;
      RuntimeChecks.checkBothNotNull(name, location);

      long startTime = System.currentTimeMillis();
      String traceToken = RuntimeChecks.newTraceToken();

      // The trace opens before the try, so a failed install is still recorded against the same
      // token.
      AppManagerClient.startTrace("install", traceToken);
      String asset = null;
      try {
        IAppManager appManager = AppManagerClient.appManager;
        if (appManager == null) {
          RuntimeChecks.throwUninitialized("appManager");
          throw UninitializedThrower.createAndThrow();
        }
        // The location is sent as its ordinal, so reordering InstallLocation changes what the
        // service receives.
        asset = appManager.install(null, name, location.ordinal());
      } catch (Throwable caught) {
        AppManagerClient.recordFailure(traceToken, caught);
      }

      // The duration is logged whether the install succeeded or not.
      CommonUtils.logDuration(startTime, "install", traceToken);
      return (Object)asset;
  }
}
