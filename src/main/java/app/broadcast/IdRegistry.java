/*
 * Process-wide set of integer ids; each write copies the backing array, so iterators see a
 * snapshot.
 */
package app.broadcast;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class IdRegistry {
  public static Set<Integer> activeIds = new CopyOnWriteArraySet<Integer>();
}
