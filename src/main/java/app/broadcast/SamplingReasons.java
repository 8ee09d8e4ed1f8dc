/*
 * Turns a sampling state into a fixed label by checking two flags in order, then the method code.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;
import com.facebook.quicklog.constants.SampleMethod;

/**
 * Converts the sampling state into a textual reason.
 */
@Nullsafe(value = Nullsafe.Mode.LOCAL)
public abstract class SamplingReasons {

  public static String describeSampling(
          final boolean missingConfig,
          final boolean alwaysOn,
          @SampleMethod final int samplingMethod) {
    // A missing config wins over everything, so both flags true still give missing_config.
    if (missingConfig) {
      return "missing_config";
    } else if (alwaysOn) {
      return "always_on";
    } else {
      // Only codes 1, 2 and 3 have labels; any other value, such as 0, gives unknown.
      switch (samplingMethod) {
        case 2:
          return "per_session";
        case 3:
          return "per_user";
        case 1:
          return "random_sampling";
        default:
          return "unknown";
      }
    }
  }
}
