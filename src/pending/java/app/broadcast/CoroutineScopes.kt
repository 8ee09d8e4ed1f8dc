package app.broadcast

object CoroutineScopes {
    @JvmStatic
    fun defaultScope(): TaskScope = createScope(IoDispatcherHolder.instance)

    // Adds a fresh job when the context carries none.
    @JvmStatic
    fun createScope(scope: TaskContext): TaskScope {
        // An existing TaskHandle is kept rather than replaced by a new job.
        return TaskScope(if (scope.get(TaskHandle) != null) scope else scope.plus(ServiceJob(null)))
    }
}
