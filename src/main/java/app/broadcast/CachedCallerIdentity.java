/*
 * An immutable pair of an identity and a sequence number, set once by the constructor and read
 * through getters.
 */
package app.broadcast;

/**
 * A resolved caller identity with the manager sequence number it was created under. The identity
 * is null when the caller's uid had no packages; it is left unannotated on purpose.
 */
public final class CachedCallerIdentity {
    private final CallerIdentity identity;
    private final int sequence;

    public CachedCallerIdentity(CallerIdentity identity, int sequence) {
        this.identity = identity;
        this.sequence = sequence;
    }

    /**
     * May return null, as noted above, so callers must check.
     */
    public CallerIdentity getIdentity() {
        return identity;
    }

    public int getSequence() {
        return sequence;
    }
}
