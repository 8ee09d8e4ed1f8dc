/*
 * A static wrapper around Uri.parse; the second argument is ignored.
 */
package app.broadcast;

import android.net.Uri;
import javax.annotation.Nullable;

/** Parses deeplink text into a Uri. */
public final class UriParser {
    private UriParser() {}

    public static Uri parse(String text, @Nullable Object unused) {
        return Uri.parse(text);
    }
}
