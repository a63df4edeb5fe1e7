package app.oneshot

/** Where the speech-assist session stands: idle, recording the user, or answering. */
enum class SpeechAssistState {
    IDLE,
    RECORDING,
    ANSWERING
}
