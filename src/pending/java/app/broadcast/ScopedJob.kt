/*
 * A ServiceJob subclass that passes its ParentJob straight to the superclass and adds nothing.
 */
package app.broadcast

class ScopedJob(job: ParentJob) : ServiceJob(job)
