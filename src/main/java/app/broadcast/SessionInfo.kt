/*
 * Pairs a session callback with a package name; data-class equality and hashing use both.
 */
package app.broadcast

import horizon.platform.service.provider.binding.ISessionCallback

data class SessionInfo(
    val callbackRef: ISessionCallback,
    val packageName: String
) : KeyBase()
