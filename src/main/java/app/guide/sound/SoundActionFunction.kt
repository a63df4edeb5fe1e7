package app.guide.sound

/**
 * Action of the guide sound, handed each value that its future completes with.
 */
fun interface SoundActionFunction {
    fun invoke(value: Any?)
}
