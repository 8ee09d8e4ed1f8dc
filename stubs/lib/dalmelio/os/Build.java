// Stand-in for the Horizon OS SDK's dalmelio.os.Build: the OS version of the device.
package dalmelio.os;

public final class Build {
    private Build() {}

    public static final class DalmeLioSdk {
        private DalmeLioSdk() {}

        /** The OS version of the stand-in device. */
        public static int getVersion() {
            return 81;
        }
    }
}
