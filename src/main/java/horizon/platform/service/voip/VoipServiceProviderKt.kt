/*
 * Empty abstract class with no members; it cannot be instantiated directly.
 */
package horizon.platform.service.voip

abstract class VoipServiceProviderKt
