/*
 * Turns a profile installer result code into its RESULT_ name and writes an error log only for
 * codes 6, 7 and 8, the baseline-not-found, I/O and parse results; every other code produces no
 * output.
 */
package app.broadcast;

import android.util.Log;

import androidx.annotation.Nullable;

public final class ProfileInstallerResultLogger implements ResultCallback {

    @Override 
    public void onInstallResult(int code, @Nullable Object details) {
        // Codes with no case, such as 9 or 0, get an empty message; none of them reach the log
        // anyway.
        String message;
        switch (code) {
        case 1:
            message = "RESULT_INSTALL_SUCCESS";
            break;
        case 2:
            message = "RESULT_ALREADY_INSTALLED";
            break;
        case 3:
            message = "RESULT_UNSUPPORTED_ART_VERSION";
            break;
        case 4:
            message = "RESULT_NOT_WRITABLE";
            break;
        case 5:
            message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
            break;
        case 6:
            message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
            break;
        case 7:
            message = "RESULT_IO_EXCEPTION";
            break;
        case 8:
            message = "RESULT_PARSE_EXCEPTION";
            break;
        case 10:
            message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
            break;
        case 11:
            message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
            break;
        default:
            message = "";
            break;
        }
        // For these codes details is cast to Throwable, so it must be a Throwable or null; other
        // codes never read details.
        if ((code == 6 || code == 7) || code == 8) {
            Log.e("ProfileInstaller", message, (Throwable) details);
        }
    }
}
