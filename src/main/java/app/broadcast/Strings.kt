package app.broadcast

/** String helpers. */
object Strings {
    /** True if both are null or both are equal. */
    @JvmStatic
    fun equalsNullSafe(a: String?, b: String?): Boolean = a == b
}
