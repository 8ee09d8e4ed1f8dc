/*
 * Enumeration of debug command kinds; its constants carry no fields or behavior.
 */
package app.broadcast;

public enum DebugCommand
{
    OVERRIDE,

    CLEAR_OVERRIDE,

    FORCE_MC_FETCH,

    FETCH_ALL_PARAMS,

    DUMP,

    EXPORT,

    IMPORT,

    FORCE_USE_DEFAULT,

    ClEAR_FORCE_USE_DEFAULT,

    CLIENT_ACCESS_LOG,

    SCAN,

    USER_AGENT
}
