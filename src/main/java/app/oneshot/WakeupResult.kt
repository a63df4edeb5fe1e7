package app.oneshot

/**
 * The outcome of a wakeup detection, with the code the wakeup service reports for it: 1 to 3 are
 * detection outcomes, -1001 to -1007 errors; OTHER_ERROR stands for any code not listed.
 */
enum class WakeupResult(val code: Int) {
    NO_WAKEUP_WORD(1),
    VOICE_PRINT_FAIL(2),
    VOICE_PRINT_PASS(3),
    READ_TIME_OUT(-1001),
    UNKNOWN_ERROR(-1002),
    ERROR_DETECT_TIME_OUT(-1003),
    ERROR_CONFLICT(-1004),
    ERROR_UNAVAILABLE(-1005),
    ERROR_UNINITIALIZED(-1006),
    WEAR_STATUS_ERROR(-1007),
    OTHER_ERROR(-1)
}
