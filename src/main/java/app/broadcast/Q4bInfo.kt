/*
 * Wraps an origin code; equals compares the code alone, while hashCode and toString go through the
 * originName label.
 */
package app.broadcast

class Q4bInfo(val origin: Int) {
    companion object {
        /**
         * Codes 0 to 6 have fixed labels; 7, -1 or any other code reads APP_STORE_OPTIONAL.
         */
        fun originName(value: Int): String = when (value) {
            0 -> "Q4B_SELF_HOSTED"
            1 -> "Q4B_APP_STORE"
            2 -> "Q4B_APP_LAB"
            3 -> "Q4B_RIFT"
            4 -> "Q4B_PRIVATE"
            5 -> "Q4B_PRIVATE_INTERNAL"
            6 -> "UNKNOWN"
            else -> "APP_STORE_OPTIONAL"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Q4bInfo) {
            return false
        }
        return this.origin == other.origin
    }

    override fun hashCode(): Int {
        // The label's hash plus the code, so two equal origins always hash alike.
        return originName(this.origin).hashCode() + this.origin
    }

    override fun toString(): String {
        return "Q4bInfo(origin=${originName(origin)})"
    }
}
