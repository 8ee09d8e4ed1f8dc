/*
 * Seven-constant enumeration of type-id kinds, with no behavior.
 */
package app.broadcast;

public enum TypeIdKind {
  NONE,

  CLASS,

  MINIMAL_CLASS,

  NAME,

  SIMPLE_NAME,

  DEDUCTION,

  CUSTOM
}
