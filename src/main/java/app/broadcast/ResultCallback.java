/*
 * A callback that takes an install result code and an optional details object.
 */
package app.broadcast;

import androidx.annotation.Nullable;

/** Receives a profile installer result code with its details. */
public interface ResultCallback {
    void onInstallResult(int code, @Nullable Object details);
}
