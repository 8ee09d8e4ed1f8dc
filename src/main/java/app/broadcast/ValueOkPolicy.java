/*
 * Two-constant enumeration of value acceptance policies, with no behavior.
 */
package app.broadcast;

public enum ValueOkPolicy {
  ANY_VALUE_OK,
  ANY_SERVER_VALUE_OK,
}
