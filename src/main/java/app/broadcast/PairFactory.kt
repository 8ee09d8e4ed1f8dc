package app.broadcast

/** A pair of values used as a map key. */
typealias PairFactory<A, B> = Pair<A, B>
