/*
 * Subinterface of Callback that declares no methods of its own.
 */
package app.broadcast;

public interface DataCallback<T> extends Callback<T> {
}
