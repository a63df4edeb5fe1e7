/*
 * Callback contract for the speech-assist session; here read takes a nullable buffer.
 */
package app.oneshot

interface SpeechAssistCallback {

    fun onBinderConnected()

    fun onBinderDisconnected()

    fun onRecordingStarted()

    fun onRecordingStopped()

    fun onError()

    fun setSwitch(enabled: Boolean)

    fun read(offset: Int, size: Int, buffer: ByteArray?): Int
}
