/*
 * Delayed is the only value, so its ordinal is 0.
 */
package app.broadcast

/** Where the app manager installs a package; its ordinal is what IAppManager.install receives. */
enum class InstallLocation {
    Delayed,
}
