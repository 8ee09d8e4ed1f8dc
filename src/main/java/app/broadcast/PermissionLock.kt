package app.broadcast

/** Never instantiated; its class object is the monitor guarding the permission checker choice. */
class PermissionLock private constructor()
