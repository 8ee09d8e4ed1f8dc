/*
 * Callbacks for a service bind that succeeds, fails with an exception, or drops.
 */
package app.broadcast

interface ServiceConnectionListener {
    fun onServiceConnected()
    fun onServiceConnectionFailed(exception: Exception)
    fun onServiceDisconnected(name: String)
}
