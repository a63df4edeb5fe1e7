package app.oneshot

/**
 * Why the oneshot wake-up and speech-assist state was reset. The code goes to the wake-up and
 * speech-assist services as the error code; the message to logs and the tracking event.
 */
enum class ResetReason(val code: Int, val message: String) {
    CODE_ERROR(1, "code error"),
    DISCONNECTED(2, "disconnected"),
    ACTIVE_DEVICE_CHANGE(3, "active device change"),
    WAKEUP_TIMEOUT(4, "wakeup timeout"),
    SPEECH_ASSIST_TIMEOUT(5, "speech assist timeout"),
    DECODE_MODE_ERROR(6, "decode mode error"),
    FIRMWARE_STOP_SESSION(7, "firmware stop session"),
    FIRMWARE_UNKNOWN_ERROR(8, "firmware unknown error"),
    FIRMWARE_START_ERROR(9, "firmware start error"),
    START_SPEECH_ERROR(10, "start speech error");
}
