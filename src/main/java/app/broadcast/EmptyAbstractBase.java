/*
 * Abstract class with no members; it can only serve as a base type.
 */
package app.broadcast;

public abstract class EmptyAbstractBase {
}
