/*
 * Builds the default access policy. Every hash in PermissionRegistry.hashes maps to the same
 * read-only, one-element set holding the "*|all_packages|*" pattern, and the map itself is made
 * read-only.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@Nullsafe(Nullsafe.Mode.LOCAL)
public abstract class PolicyFactory {
    public static AccessPolicyMap createDefaultPolicy() {
        Set<Sha256KeyHash> set = PermissionRegistry.hashes;
        Set packagesSet = Collections.unmodifiableSet(new HashSet(Collections.singletonList("*|all_packages|*")));
        AbstractMap newHashMap = new java.util.HashMap();
        Set unmodifiableSet = Collections.unmodifiableSet(packagesSet);
        // With no registered hashes, the policy map is empty.
        for (Sha256KeyHash sha256KeyHash : set) {
            newHashMap.put(sha256KeyHash, unmodifiableSet);
        }
        return new AccessPolicyMap(Collections.unmodifiableMap(newHashMap));
    }
}
