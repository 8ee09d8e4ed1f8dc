/*
 * Empty abstract base type with no members of its own.
 */
package app.broadcast;

public abstract class AppManagerBase {
}
