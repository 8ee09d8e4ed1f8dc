package app.broadcast

/**
 * ScopeHolder hands this to JsonCodecFactory.build, which sets the non-final class serialization
 * flag before building.
 */
object ScopeInitBlock : Function1<SerializerBuilder, Unit> {
    override operator fun invoke(config: SerializerBuilder) {
        config.enableNonFinalClassSerialization = true
    }
}
