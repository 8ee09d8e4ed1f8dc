package dalmelio.os;

/**
 * Stand-in for the Horizon OS SDK's dalmelio.os.Build: the OS version the device reports. Here it is
 * the system property "dalmelio.sdk.version" (default 80), so a run or test can choose it.
 */
public final class Build {
    private Build() {}

    public static final class DalmeLioSdk {
        private DalmeLioSdk() {}

        public static int getVersion() {
            return Integer.getInteger("dalmelio.sdk.version", 80);
        }
    }
}
