/*
 * Contract for supplying an application identifier and a built application configuration string.
 */
package dalmelio.supplement.hzplatformclientcore;

import dalmelio.annotation.SupplementApi;

@SupplementApi
public interface HorizonPlatformConfig {
  String buildAppConfig();

  String getAppId();
}
