/*
 * Renders a long as an unsigned number in a radix: zero and positive values go straight through,
 * while negative values, read as numbers from 2^63 upward, are written digit by digit from the end
 * of a 64-char buffer.
 */
package horizon.platform.service.challenges

/**
 * Formats a long as an unsigned number in the given radix.
 */
public abstract class ChallengesServiceProviderExternalSyntheticBackport1 {
    public companion object {
        @JvmStatic
        public fun toUnsignedString(`value`: Long, radix: Int): String {
            var value = value
            var radix = radix
            if (value == 0L) return "0"
            // Positive values read the same signed or unsigned, so the library formatter is used
            // as is.
            if (value > 0) return java.lang.Long.toString(value, radix)
            if (radix < 2 || radix > 36) radix = 10
            // 64 chars fit the longest possible result, which is 64 binary digits.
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
                // The lowest digit is value minus radix times quotient; for -1 in radix 10 the
                // product wraps to -6, giving -1 - (-6) = 5.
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
