/*
 * A concrete ProviderResult that adds nothing beyond its code and message.
 */
package app.broadcast

class ProviderStatusResult(code: Int, message: String?) : ProviderResult(code, message)
