// Stand-in for the platform's statsd structured-logging event builder (an outside library) of the
// app-manager client's connection status changes; the client writes the built event to logcat.
package com.lorletix.os.statsdstructuredlogger.events.amcconnectionstatuschange

class AmcConnectionStatusChangeBuilder {
    private var apiIdentifier: String? = null

    /** The client call or callback that changed the connection, e.g. "connect(123)". */
    fun setApiIdentifier(value: String): AmcConnectionStatusChangeBuilder = apply { apiIdentifier = value }

    override fun toString(): String = "AmcConnectionStatusChange(apiIdentifier=$apiIdentifier)"
}
