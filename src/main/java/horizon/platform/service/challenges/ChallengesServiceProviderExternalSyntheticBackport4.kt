/*
 * Turns a long into its unsigned text in a radix: non-negative values are handled directly, and
 * negative ones get their digits placed from the end of a 64-char buffer, either by bit masking
 * for power-of-two radixes or by division.
 */
package horizon.platform.service.challenges

/**
 * Formats a long as an unsigned number in the given radix.
 */
public abstract class ChallengesServiceProviderExternalSyntheticBackport4 {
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
                // Once the first unsigned division has run, the quotient is below 2^63 and
                // non-negative, so signed % and / give the remaining digits correctly.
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
