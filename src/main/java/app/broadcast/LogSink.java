/*
 * A level-filtered logging target: setMinLevel sets a threshold, isLoggable asks about a level,
 * and error, info and severe each have a plain form and a form with a throwable.
 */
package app.broadcast;

/** Where log lines go, with a minimum level; LogcatLogger writes them to logcat. */
public interface LogSink {
    boolean isLoggable(int level);

    void logError(String tag, String msg);

    void logErrorWithThrowable(String tag, String msg, Throwable th);

    void logInfo(String tag, String msg);

    void logInfoWithThrowable(String tag, String msg, Throwable th);

    void logSevere(String tag, String msg);

    void logSevereWithThrowable(String tag, String msg, Throwable th);

    void setMinLevel(int level);
}
