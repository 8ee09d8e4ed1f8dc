/*
 * Holds a template intent, an optional component and extra intent flags. On each request it copies
 * the template, applies the component and flags, and wraps the copy as an activity or broadcast
 * PendingIntent. With no intent set, every build returns null.
 */
package app.broadcast;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import javax.annotation.Nullable;

/**
 * Builds PendingIntents that are explicit and immutable: the intent gets [component] if set, and
 * FLAG_IMMUTABLE is always added to the flags.
 */
public final class PendingIntentBuilder {
    @Nullable public Intent intent;
    @Nullable public ComponentName component;
    /** Intent flags added to the intent. */
    public int flags;

    public void setIntent(Intent intent, @Nullable ClassLoader classLoader) {
        // Stores a copy, so later changes to the caller's intent do not reach the built
        // PendingIntents.
        this.intent = new Intent(intent);
        if (classLoader != null) this.intent.setExtrasClassLoader(classLoader);
    }

    public void setIntentWithClassLoader(Intent intent, ClassLoader classLoader) {
        setIntent(intent, classLoader);
    }

    @Nullable
    private Intent build() {
        if (intent == null) return null;
        // Works on a fresh copy, so repeated builds do not pile the component and flags onto the
        // stored intent.
        Intent result = new Intent(intent);
        if (component != null) result.setComponent(component);
        result.addFlags(flags);
        return result;
    }

    @Nullable
    public PendingIntent getActivity(Context context, int requestCode, int flags) {
        Intent result = build();
        // The flags argument holds PendingIntent flags, not intent flags; for example,
        // FLAG_UPDATE_CURRENT becomes FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE.
        return result == null ? null : PendingIntent.getActivity(context, requestCode, result, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /** The form used on OS versions before 81; the same PendingIntent. */
    @Nullable
    public PendingIntent getActivityCompat(Context context, int requestCode, int flags) {
        return getActivity(context, requestCode, flags);
    }

    @Nullable
    public PendingIntent buildActivity(Context context, int requestCode, int flags) {
        return getActivity(context, requestCode, flags);
    }

    @Nullable
    public PendingIntent buildBroadcast(Context context, int requestCode, int flags) {
        Intent result = build();
        return result == null ? null : PendingIntent.getBroadcast(context, requestCode, result, flags | PendingIntent.FLAG_IMMUTABLE);
    }
}
