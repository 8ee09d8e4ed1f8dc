package horizon.platform.service.provider.binding

import kotlinx.coroutines.Job

class CleanupServiceJobsFilter(
    val appUid: Long,
    val provider: BasePlatformServiceProvider,
) : (MutableMap.MutableEntry<BasePlatformServiceProvider.SessionKey, Job>) -> Boolean {
    // Cancels the jobs of the given app uid and marks their entries for removal.
    override fun invoke(entry: MutableMap.MutableEntry<BasePlatformServiceProvider.SessionKey, Job>): Boolean {
        val (sessionKey, job) = entry
        // Entries of other apps are left alone and their jobs keep running.
        if (sessionKey.appUid == appUid) {
            // A null cause makes the job cancel with a default CancellationException.
            job.cancel(null)
            return true
        }
        return false
    }
}
