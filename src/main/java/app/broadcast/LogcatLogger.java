/*
 * LogSink that writes to Android logcat through one shared instance. Each tag is the caller's tag
 * prefixed with unknown:. The throwable variants go through logWithLevel, which adds the stack
 * trace. Errors and severe messages use priority 6 and info messages use priority 5. Only
 * isLoggable reads mMinLevel; none of the logging methods check it.
 */
package app.broadcast;

import android.util.Log;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.LOCAL)
public final class LogcatLogger implements LogSink {
    public static final LogcatLogger INSTANCE = new LogcatLogger();
    /**
     * Threshold used by isLoggable, in Android priority numbers, where 5 is Log.WARN and 6 is
     * Log.ERROR. With the default of 5, isLoggable(6) is true and isLoggable(4) is false.
     */
    public int mMinLevel = 5;

    private void logWithLevel(String str, String str2, Throwable th, int i) {
        String str3;
        // The tag is built the same way as in the non-throwable methods, so both paths log under
        // one tag.
        String concatTag = "unknown" + ":" + str;
        // A null throwable yields empty trace text instead of a stack trace string.
        if (th == null) {
            str3 = "";
        } else {
            str3 = Log.getStackTraceString(th);
        }
        // Message, trace and a newline separator are handed to FormatHelper.formatWithSeparator,
        // and its result is written at the given priority.
        Log.println(i, concatTag, FormatHelper.formatWithSeparator(str2, str3, '\n'));
    }

    @Override // X.LogSink
    public final boolean isLoggable(int i) {
        return this.mMinLevel <= i;
    }

    @Override // X.LogSink
    public final void logError(String str, String str2) {
        Log.println(6, "unknown" + ":" + str, str2);
    }

    @Override // X.LogSink
    public final void logErrorWithThrowable(String str, String str2, Throwable th) {
        logWithLevel(str, str2, th, 6);
    }

    @Override // X.LogSink
    public final void logInfo(String str, String str2) {
        // Info messages are written at priority 5, the same level that setMinLevel compares
        // against in isLoggable.
        Log.println(5, "unknown" + ":" + str, str2);
    }

    @Override // X.LogSink
    public final void logInfoWithThrowable(String str, String str2, Throwable th) {
        logWithLevel(str, str2, th, 5);
    }

    @Override // X.LogSink
    public final void logSevere(String str, String str2) {
        Log.println(6, "unknown" + ":" + str, str2);
    }

    @Override // X.LogSink
    public final void logSevereWithThrowable(String str, String str2, Throwable th) {
        logWithLevel(str, str2, th, 6);
    }

    @Override // X.LogSink
    public final void setMinLevel(int i) {
        this.mMinLevel = i;
    }
}
