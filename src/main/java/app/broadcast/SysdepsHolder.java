/*
 * Loading this class calls Process.is64Bit once and drops the answer; the nested classes hold the
 * platform calls.
 */
package app.broadcast;

import android.annotation.TargetApi;
import android.os.Build;

import com.facebook.annotations.DoNotOptimize;
import com.facebook.infer.annotation.Nullsafe;
import com.facebook.proguard.annotations.DoNotStrip;

/** Contains highly platform dependent functions. */
@Nullsafe(Nullsafe.Mode.RUNTIME)
public abstract class SysdepsHolder {
  static {
    // Runs on first initialization of SysdepsHolder; Process.is64Bit exists from API level M,
    // matching the TargetApi on MarshmallowSysdeps.
    MarshmallowSysdeps.is64Bit();
  }

  @TargetApi(Build.VERSION_CODES.M)
  @DoNotOptimize
  @DoNotStrip
  public static final class MarshmallowSysdeps {
    @DoNotOptimize
    public static boolean is64Bit() {
      return android.os.Process.is64Bit();
    }
  }

  /**
   * Has no members, so it adds nothing beyond a kept, unoptimized type.
   */
  @DoNotOptimize
  @DoNotStrip
  public static final class LegacySysdeps {
  }
}
