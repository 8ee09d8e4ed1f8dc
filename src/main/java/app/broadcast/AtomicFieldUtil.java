/*
 * Compare-and-set helper for a reference field that is reached through an
 * AtomicReferenceFieldUpdater.
 */
package app.broadcast;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class AtomicFieldUtil {
    public static boolean compareAndSetField(Object obj, Object obj2, Object obj3, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater) {
        do {
            if (atomicReferenceFieldUpdater.compareAndSet(obj, obj2, obj3)) {
                return true;
            }
        } while (atomicReferenceFieldUpdater.get(obj) == obj2);
        return false;
    }
}
