package app.broadcast

/**
 * Pairs a QPL event with its optional join id.
 */
public open class QplEventJoin<T>(public open val qplEvent: T, public open val joinId: String? = null)
