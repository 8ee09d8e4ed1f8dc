// Stand-in for the Horizon OS SDK's dalmelio.os.Build (part of the device's OS, not of the app):
// DalmeLioSdk.getVersion() reports the OS's platform version; here 81 unless the system property
// dalmelio.sdk.version or a test's own call sets another.
package dalmelio.os;

public final class Build {
  private Build() {}

  public static final class DalmeLioSdk {
    private DalmeLioSdk() {}

    public static volatile int version = Integer.getInteger("dalmelio.sdk.version", 81);

    public static int getVersion() {
      return version;
    }
  }
}
