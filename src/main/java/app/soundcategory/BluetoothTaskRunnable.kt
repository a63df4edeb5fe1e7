package app.soundcategory

/**
 * The state a sound row shows: playing, downloading, not downloaded, paused (the current sound,
 * downloaded) or none of these.
 */
enum class BluetoothTaskRunnable {
    NONE,
    PLAYING,
    DOWNLOADING,
    UN_DOWNLOAD,
    PAUSED
}
