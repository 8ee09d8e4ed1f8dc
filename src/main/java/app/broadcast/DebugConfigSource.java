/*
 * Four-constant enumeration naming where a debug configuration comes from, with no behavior.
 */
package app.broadcast;

public enum DebugConfigSource {
  VRSHELL_DEBUG_PANEL,

  COMMAND_LINE,

  AR_DEVICECONFIG_EDITOR,

  OTHER,
}
