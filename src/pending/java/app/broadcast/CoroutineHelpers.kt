package app.broadcast

import kotlinx.coroutines.CopyableThreadContextElement

object CoroutineHelpers {
    /**
     * Joins [left] and [right]. When either side holds copyable elements, both sides are
     * folded into fresh contexts first.
     */
    @JvmStatic
    fun plus(left: CoroutineScope, right: CoroutineScope): CoroutineScope {
        var result = left
        var appended = right
        // CopyableElementCheck reports whether a context holds a copyable element. With none on
        // either side, a plain plus is used.
        val leftBoolean: Boolean = result.fold(false, CopyableElementCheck())
        val rightBoolean: Boolean = appended.fold(false, CopyableElementCheck())
        if (leftBoolean || rightBoolean) {
            val leftover = ValueRef<CoroutineScope>(0)
            leftover.value = appended
            // leftover may be replaced while left is folded, so it is read back only after the
            // fold.
            result = result.fold(EmptyContext.INSTANCE, CopyingFold(leftover))
            if (rightBoolean) {
                leftover.value = (leftover.value as CoroutineScope).fold(EmptyContext.INSTANCE) { folded, element ->
                    folded.plus(if (element is CopyableThreadContextElement<*>) element.copyForChild() else element)
                }
            }
            appended = leftover.value as CoroutineScope
        }
        return result.plus(appended)
    }

    /**
     * Walks the caller frames of [continuation] up to the nearest [UndispatchedCoroutine]
     * and records [oldValue] as the thread state it has to restore.
     */
    @JvmStatic
    fun recordUndispatchedCompletion(
        continuation: Continuation<*>,
        context: CoroutineScope,
        oldValue: Any?
    ): UndispatchedCoroutine<*>? {
        // Only a frame chain can be walked, and only a context carrying UndispatchedMarker can
        // have an undispatched owner.
        if (continuation !is CoroutineStackFrame) return null
        if (context.get(UndispatchedMarker.INSTANCE) == null) return null
        var frame: CoroutineStackFrame = continuation
        do {
            // The walk returns null at a DispatchBoundary or at the top of the chain.
            if (frame is DispatchBoundary) return null
            frame = frame.callerFrame ?: return null
        } while (frame !is UndispatchedCoroutine<*>)
        val completion = frame as UndispatchedCoroutine<*>
        completion.stateRecorded = true
        completion.threadState.set(Pair(context, oldValue))
        return completion
    }
}
