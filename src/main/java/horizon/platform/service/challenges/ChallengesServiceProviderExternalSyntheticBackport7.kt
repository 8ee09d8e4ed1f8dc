/*
 * Formats a long as an unsigned decimal string by calling Backport3.toUnsignedString with radix
 * 10, so -1 yields 18446744073709551615.
 */
package horizon.platform.service.challenges

public abstract class ChallengesServiceProviderExternalSyntheticBackport7 {
    public companion object {
        @JvmStatic
        public fun toUnsignedDecimalString(value: Long): String {
            return ChallengesServiceProviderExternalSyntheticBackport3.toUnsignedString(value, /* radix = */ 10)
        }
    }
}
