/*
 * Holds one shared JsonCodec built once with ScopeInitBlock's settings.
 */
package app.broadcast

abstract class ScopeHolder {
    companion object {
        val scope: JsonCodec = JsonCodecFactory.build(ScopeInitBlock)
    }
}
