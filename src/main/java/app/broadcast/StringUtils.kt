/*
 * Returns true for null or a zero-length string; a string of only whitespace counts as content.
 */
package app.broadcast

object StringUtils {
    @JvmStatic
    fun isNullOrEmpty(value: String?): Boolean = value == null || value.isEmpty()
}
