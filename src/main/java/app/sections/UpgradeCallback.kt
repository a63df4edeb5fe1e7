package app.sections

/**
 * Told how a processor's upgrade of the device at an address goes: its start, its progress in
 * percent of all files and its end with a result code.
 */
interface UpgradeCallback {
    fun onStart(address: String?)

    fun onProgress(percent: Int, address: String?)

    fun onFinished(result: Int, address: String?)
}
