/*
 * Holds a shared constant message text confirming rich presence was set.
 */
package horizon.platform.service.grouppresence.common

object Constants {
    
    const val SUCCESS_MESSAGE: String = "Successfully set rich presence"
    
}
