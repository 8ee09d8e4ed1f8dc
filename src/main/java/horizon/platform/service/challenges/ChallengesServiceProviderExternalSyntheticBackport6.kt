/*
 * Produces the unsigned text of a long in a radix: zero and positive inputs take early returns,
 * and a negative input is written right to left into a 64-char buffer, with the written tail
 * returned as the string.
 */
package horizon.platform.service.challenges

/**
 * Formats a long as an unsigned number in the given radix.
 */
public abstract class ChallengesServiceProviderExternalSyntheticBackport6 {
    public companion object {
        @JvmStatic
        public fun toUnsignedString(`value`: Long, radix: Int): String {
            var value = value
            var radix = radix
            if (value == 0L) return "0"
            if (value > 0) return java.lang.Long.toString(value, radix)
            // Radixes outside 2 to 36 fall back to 10 instead of failing.
            if (radix < 2 || radix > 36) radix = 10
            val buf = CharArray(64)
            var pos = 64
            val mask = radix - 1
            if (radix and mask == 0) {
                // Power-of-two radix: take digits by masking and shifting
                val shift = java.lang.Integer.numberOfTrailingZeros(radix)
                do {
                    pos--
                    buf[pos] = Character.forDigit(value.toInt() and mask, radix)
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
            // pos marks the first written char, so 64 - pos is the digit count; -1 in radix 10
            // ends at pos 44, giving 20 digits.
            return String(buf, pos, 64 - pos)
        }
    }
}
