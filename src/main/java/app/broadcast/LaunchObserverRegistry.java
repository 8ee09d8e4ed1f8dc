/*
 * Static registry that keeps intent-launch observing plugins in one shared list.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;
import com.facebook.secure.intent.plugins.IntentLaunchObservingPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Nullsafe(Nullsafe.Mode.LOCAL)
public abstract class LaunchObserverRegistry {

    /**
     * synchronizedList serializes individual adds and removes across threads, but iterating it
     * still needs a lock on the list.
     */
    public static final List<IntentLaunchObservingPlugin> launchObservers =
            Collections.synchronizedList(
                    new ArrayList<>());

}
