package app.featureinfo

/**
 * The tutorial guide's features by the numbers that a product config's introductionGuideList
 * holds. The config gives no numbering, so the numbers follow the order in which TutorialGuideUtils
 * checks the features, from 1.
 */
enum class DiagnosisChecks(val value: Int) {
    EQUALIZER(1),
    SPATIAL_AUDIO(2),
    AI_CLEAR_CALL(3),
    NOISE_REALTIME(4),
    SMART_BLUETOOTH(5),
    VOICE_ASSIST(6),
    AI_TRANSLATION(7),
    AI_SUMMARY(8),
    MULTI_CONNECT(9),
    SPY_TAP(10),
    ADAPTIVE_HEARING(11),
    VOICE_COMMAND(12),
    GAME_LOW_LATENCY(13),
    SPEECH_PERCEPTION(14),
    DROP_DETECTION(15)
}
