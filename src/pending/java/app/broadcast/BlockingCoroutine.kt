package app.broadcast

/**
 * Coroutine whose completion [BlockingRunner] waits for on [blockedThread].
 */
class BlockingCoroutine<T>(
    context: CoroutineScope,
    val blockedThread: Thread,
    val eventLoop: EventLoop?
) : AbstractCoroutine<T>(context, true, true)
