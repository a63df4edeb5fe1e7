package app.melody.session

/**
 * An earphone-device event that carries the mode it was raised with; DEFAULT_MODE is the mode of a
 * plain event.
 */
class EarDeviceRepository(@JvmField val mode: Int) {
    companion object {
        const val DEFAULT_MODE: Int = 0
    }
}
