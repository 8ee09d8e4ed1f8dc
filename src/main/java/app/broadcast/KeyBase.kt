package app.broadcast

/** Common supertype of the value classes used as keys and records; it carries no state. */
abstract class KeyBase
