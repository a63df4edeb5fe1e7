package app.guide.sound

/** Receives the result of a guide sound request. */
fun interface SoundActionFunction {
    fun invoke(value: Any?)
}
