/*
 * Holds fixed version strings for this core library; VERSION and toLogString repeat the APK and
 * schema values as literals, so all of them must be edited together.
 */
package dalmelio.supplement.hzplatformclientcore;

import dalmelio.annotation.SupplementApi;

@SupplementApi
public final class HzPlatformCoreBuildInfo {
    public static final String APK_VERSION = "204.0.0.0.420";
    public static final String CONFIG_SCHEMA_VERSION = "3";
    public static final String VERSION = "204.0.0.0.420 (schema:3)";

    public static String toLogString() {
        return "HzPlatformCore v204.0.0.0.420 (schema:3)";
    }
}
