/*
 * Receives recording events, wake-up results and audio reads forwarded by WakeupServiceAgent's
 * listener.
 */
package app.oneshot

interface WakeupCallback {

    fun startRecording(wakeId: Int)

    fun stopRecording()

    fun onResult(wakeUpWordId: Int, wakeupResult: WakeupResult, result: Int)

    fun read(offset: Int, size: Int, buffer: ByteArray): Int

    fun setEnabled(enabled: Boolean)
}
