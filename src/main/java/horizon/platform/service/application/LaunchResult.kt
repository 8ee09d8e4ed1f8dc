package horizon.platform.service.application

/**
 * Every getResult call ends in exactly one of these two outcomes.
 */
sealed class LaunchResult {

    /** Successful launch of the target app. */
    data class Success(val message: String) : LaunchResult()

    /** Failure to launch the target app with error code and message. */
    data class Error(val code: Int, val message: String) : LaunchResult()
}
