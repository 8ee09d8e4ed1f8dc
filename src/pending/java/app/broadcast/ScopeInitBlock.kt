/*
 * JSON builder setup, passed in by ScopeHolder, that only sets enableNonFinalClassSerialization to
 * true.
 */
package app.broadcast

object ScopeInitBlock : Function1<kotlinx.serialization.json.JsonBuilder, Unit> {
    override operator fun invoke(config: kotlinx.serialization.json.JsonBuilder) {
        config.enableNonFinalClassSerialization = true
    }
}
