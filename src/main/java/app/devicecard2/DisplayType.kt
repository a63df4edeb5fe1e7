package app.devicecard2

/**
 * How a capsule is shown; its ordinal is sent as show type 1 or 2.
 */
enum class DisplayType {
    CAPSULE,
    PANEL
}
