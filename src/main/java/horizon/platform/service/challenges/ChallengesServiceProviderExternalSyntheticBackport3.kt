/*
 * Writes a long as an unsigned number in a radix: zero returns "0", positive values use
 * Long.toString, and negatives are built right to left in a 64-char buffer whose filled tail
 * becomes the result.
 */
package horizon.platform.service.challenges

/**
 * Formats a long as an unsigned number in the given radix.
 */
public abstract class ChallengesServiceProviderExternalSyntheticBackport3 {
    public companion object {
        @JvmStatic
        public fun toUnsignedString(`value`: Long, radix: Int): String {
            var value = value
            var radix = radix
            if (value == 0L) return "0"
            if (value > 0) return java.lang.Long.toString(value, radix)
            if (radix < 2 || radix > 36) radix = 10
            val buf = CharArray(64)
            var pos = 64
            val mask = radix - 1
            // radix AND (radix - 1) is zero only for powers of two, for example 16 & 15 = 0 but 10
            // & 9 = 8.
            if (radix and mask == 0) {
                // Power-of-two radix: take digits by masking and shifting
                val shift = java.lang.Integer.numberOfTrailingZeros(radix)
                do {
                    pos--
                    buf[pos] = Character.forDigit(value.toInt() and mask, radix)
                    // ushr shifts zeros in, so a negative value reaches zero after at most 64 /
                    // shift passes; a signed shift would keep it negative.
                    value = value ushr shift
                } while (value != 0L)
            } else {
                // The first division is unsigned; the quotient is non-negative afterwards
                var quotient = java.lang.Long.divideUnsigned(value, radix.toLong())
                val radixLong = radix.toLong()
                pos = 63
                buf[63] = Character.forDigit((value - radixLong * quotient).toInt(), radix)
                while (quotient > 0L) {
                    pos--
                    buf[pos] = Character.forDigit((quotient % radixLong).toInt(), radix)
                    quotient /= radixLong
                }
            }
            return String(buf, pos, 64 - pos)
        }
    }
}
