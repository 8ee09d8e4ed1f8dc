/*
 * Links a suspended frame to its caller; a null callerFrame ends the chain.
 */
package app.broadcast

public interface CoroutineStackFrame {
    public val callerFrame: CoroutineStackFrame?
}
