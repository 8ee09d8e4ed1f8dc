/*
 * Process-wide set of intent launching plugins backed by a ConcurrentHashMap, so adds and removes
 * need no outer lock and null plugins are rejected.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;
import com.facebook.secure.intent.plugins.IntentLaunchingPlugin;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@Nullsafe(value = Nullsafe.Mode.LOCAL)
public abstract class IntentPluginRegistry {
  public static final Set<IntentLaunchingPlugin> plugins =
          Collections.newSetFromMap(new ConcurrentHashMap<>());
}
