package app.broadcast

/** The receiver a broadcast is being handled by. */
interface ReceiverCallback
