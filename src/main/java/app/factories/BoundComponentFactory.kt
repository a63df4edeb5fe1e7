package app.factories

import app.commands.AiTranslationRepository

/**
 * Creates a component bound to its owner the first time a lazy value is read; kind 1 the
 * translation service connection of an [AiTranslationRepository].
 */
class BoundComponentFactory(val kind: Int, val owner: Any?) : () -> Any? {
    override fun invoke(): Any? {
        return AiTranslationRepository.AiTranslationServiceConnection(owner as AiTranslationRepository)
    }
}
