/*
 * Holds a CallerIdentity. Construction fails with IllegalArgumentException when the int argument
 * is 0, and that int is not stored.
 */
package app.broadcast;

public final class NonNullHolder {
    public final CallerIdentity policy;

    public NonNullHolder(CallerIdentity callerIdentity, int i) {
        if (i == 0) {
            throw new IllegalArgumentException();
        }
        this.policy = callerIdentity;
    }
}
