package app.oneshot

/** Where the wake-up service's oneshot stands: idle, starting, or reading the recorded data. */
enum class WakeupState {
    IDLE,
    STARTING,
    READ_DATA
}
