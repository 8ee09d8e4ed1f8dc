/*
 * Writes errors to logcat and sends about one in a hundred of them to telemetry. init stores the
 * application context, reads a disable flag through SystemPropertiesReflection and caches the app
 * version. reportSampled uses an OS version check to choose between the platform event and logger
 * and the UTL event and logger, fills in the message extras and reports the event. logError
 * formats the message, logs it and hands it to reportSampled.
 */
package app.broadcast;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.common.stringformat.StringFormatUtil;
import com.facebook.infer.annotation.Nullsafe;
import com.lorletix.os.UnifiedTelemetryLogger;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@Nullsafe(Nullsafe.Mode.LOCAL)
public abstract class PresenceLog {
  private static final String TELEMETRY_EVENT_NAME = "oculus_mobile_aloge";

  // About one in this many messages is reported to telemetry.
  private static final int LOG_SAMPLE_FACTOR = 100;


  public static @Nullable Context appContext;
  public static boolean telemetryDisabled;
  public static @Nullable Long versionCode;
  public static @Nullable String versionName;

  /**
   * Should be called once before the library is used.
   */
  public static void init(Context context) {
    // Must run before reportSampled; until then, reportSampled only logs a warning for messages
    // that pass sampling.
    appContext = context.getApplicationContext();

    boolean telemetryDisabled = false;
    try {
      // If getBooleanMethod is null or invoke fails, the exception is swallowed and telemetry
      // stays enabled.
      telemetryDisabled = Helpers.unboxBoolean(SystemPropertiesReflection.getBooleanMethod.invoke(
          null, "persist.oculus.presence.disable_telemetry", false));
    } catch (Exception ignored) {
    }
    PresenceLog.telemetryDisabled = telemetryDisabled;

    final PackageManager manager = appContext.getPackageManager();
    if (manager != null) {
      try {
        final PackageInfo packageInfo =
            manager.getPackageInfo(appContext.getPackageName(), /* flags= */ 0);
        // On NameNotFoundException both fields stay null, and reportSampled then leaves out the
        // aloge_extra JSON.
        versionCode = packageInfo.getLongVersionCode();
        versionName = packageInfo.versionName;
      } catch (PackageManager.NameNotFoundException ignored) {
      }
    }
  }

  public static void reportSampled(
      final String tag, String msg, final @Nullable Throwable throwable) {
    final Random rand = new Random();
    // nextInt can be negative, so the remainder falls in -99..99 and only 0 passes. For example,
    // 300 passes, while -250 gives -50 and returns, which leaves roughly one call in a hundred.
    if (rand.nextInt() % LOG_SAMPLE_FACTOR != 0) {
      return;
    }
    if (appContext == null) {
      Log.w("ALog", "ALog.init() needs to be called first.");
      return;
    }
    if (telemetryDisabled) {
      return;
    }
    // Uses the platform telemetry service on newer OS versions. Otherwise, writes to UTL.
    boolean usePlatformTelemetry;
    try {
      // Throwable is caught so that a failing or unavailable version check falls back to the UTL
      // path.
      usePlatformTelemetry = DalmeLioVersion.isAtLeast(78);
    } catch (Throwable t) {
      usePlatformTelemetry = false;
    }
    final TelemetryEvent event;
    if (usePlatformTelemetry) {
      // A chance of 1.0F means the event is never dropped, since sampling has already happened
      // above.
      event = new PlatformAnalyticsEvent(null, TELEMETRY_EVENT_NAME, null, null,
              1.0F);
    } else {
      event = new OssAnalyticsEvent(null, TELEMETRY_EVENT_NAME, null, null,
              1.0F);
    }
    try {
      JSONObject data = Helpers.newJsonObject();
      // Only when version is non-null, attach extra details for analysis.
      final Long code = versionCode;
      // The JSON extra is attached only when both version fields are known, and the stack trace is
      // added only inside that case.
      if (code != null && versionName != null) {
        data
            .put("mobile_app_build", code)
            .put("mobile_app_version", versionName);
        if (throwable != null) {
          data = data.put("aloge_stacktrace", Log.getStackTraceString(throwable));
        }
        event.putExtra(data.toString(), "aloge_extra");
      }
    } catch (JSONException e) {
      Log.e("ALog", "JSONException when attaching `aloge_extra`", e);
    }
    final @Nullable String currentProcessName = Application.getProcessName();
    // Gracefully handle the case when process name not available at all.
    String coercedProcessName = currentProcessName == null ? "unknown_process" : currentProcessName;
    // The message is tagged with the sampling rate so that readers can scale counts.
    event.putExtra(
        TextHelpers.concatMessage(msg, " [sampled 1/100]", Helpers.newStringBuilder()), "aloge_msg");
    event.putExtra(tag, "log_tag");
    event.putExtra(coercedProcessName, "prog_name");
    final Context context = appContext;
    if (context == null) {
      throw Helpers.nullPointer("ALog.init() needs to be called first.");
    }
    try {
      // The version is checked again to pick the logger. Each logger accepts only its own event
      // type, so both checks must agree or reportEvent throws IllegalArgumentException.
      usePlatformTelemetry = DalmeLioVersion.isAtLeast(78);
    } catch (Throwable t) {
      usePlatformTelemetry = false;
    }
    TelemetryLogger telemetryLogger;
    if (usePlatformTelemetry) {
      PlatformTelemetryLogger platformLogger = new PlatformTelemetryLogger(0);
      // The int constructor skips the process name lookup, so the package name is used instead.
      platformLogger.processName = context.getPackageName();
      telemetryLogger = platformLogger;
    } else {
      telemetryLogger =
              new OssTelemetryLogger(UnifiedTelemetryLogger.getInstance(context));
    }
    telemetryLogger.reportEvent(event, false);
  }

  public static void logError(Class<?> cls, String messageFormat, Object... objArr) {
      // The tag has the same form as the service managers' log tags, built from the class's simple
      // name.
      final String tag = FormatHelper.concat3("PresenceAPK(", cls.getSimpleName(), ")");
      final String msg = StringFormatUtil.formatStrLocaleSafe(messageFormat, objArr);
      Log.e(tag, msg);
      reportSampled(tag, msg, null);
  }
}
