/*
 * Looks up GraphClientFactory's LAUNCH_REPOSITORY on each invoke; the cast throws unless it is a
 * LaunchDispatcher.
 */
package app.broadcast

/** Resolves the process's launch repository for the launch receiver. */
object DeferredValueInitializer : () -> LaunchDispatcher {
    override fun invoke(): LaunchDispatcher =
        GraphClientFactory.get(GraphClientConfig.LAUNCH_REPOSITORY) as LaunchDispatcher
}
