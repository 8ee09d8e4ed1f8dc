package app.broadcast

/** Never instantiated; its class object is the monitor guarding CallerIdentityManager creation. */
class CallerIdentityLock private constructor()
