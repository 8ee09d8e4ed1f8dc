/*
 * Supplies a context; joinBlocking merges GlobalContext's context with the caller's.
 */
package app.broadcast

public interface ContextProvider  {
    public val context: CoroutineScope
}
