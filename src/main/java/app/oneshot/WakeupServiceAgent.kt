/*
 * Bridges the hotword recording listener to whichever WakeupCallback is currently set. Each
 * listener method reads callback once, falls back to a fixed return value when it is null, and
 * forwards the event. Numeric results become WakeupResult values before they are handed on.
 * notifyRecognition cancels any pending stopTask on a lazily created handler thread, then posts a
 * recognition task there.
 */
package app.oneshot

import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import meltetec.TaskRunnable
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.ovoicemanager.wakeup.service.HotwordRecordingListener
import com.oplus.ovoicemanager.wakeup.service.OVMSClientAgent
import app.firmware.upgrade.CommandLogSupplier

object WakeupServiceAgent {
    @JvmField
    var handlerThread: HandlerThread? = null
    @JvmField
    var callback: WakeupCallback? = null
    @JvmField
    var service: OVMSClientAgent? = null
    /**
     * A single instance, so removeCallbacks in notifyRecognition matches a stop that is already
     * posted.
     */
    @JvmField
    val stopTask = TaskRunnable(8)

    @JvmField
    @Volatile
    var handler: Handler? = null

    @JvmField
    val placeholder: Any = object {}

    @JvmField
    val recordingListener: HotwordRecordingListener = object: HotwordRecordingListener() {
        override fun asBinder(): IBinder {
            LogUtils.d("WakeupServiceAgent", "mHotWordRecordingListener asBinder!")
            return super.asBinder()
        }

        // Pushed buffers are only logged; audio reaches the callback only through read.
        override fun onBufferReceive(audioData: ByteArray?) {
            LogUtils.d("WakeupServiceAgent", "mHotWordRecordingListener onBufferReceive!")
        }

        override fun onResult(wakeUpWordId: Int, result: Int) {
            LogUtils.d("WakeupServiceAgent", CommandLogSupplier(wakeUpWordId, result, 9))
            // Copies the field once so a concurrent reassignment cannot clear it between the null
            // check and the call.
            val currentCallback = callback
            if (currentCallback == null) {
                LogUtils.e("WakeupServiceAgent", "melodyOneshotBinder stopRecording mOneshotCallback is null!")
                return
            }
            // Maps 1, 2 and 3, and -1001 through -1007, to named results; for example 2 gives
            // VOICE_PRINT_FAIL, -1004 gives ERROR_CONFLICT, and 0 or 4 gives OTHER_ERROR.
            val resultCode = when (result) {
                1 -> {
                    WakeupResult.NO_WAKEUP_WORD
                }
                2 -> {
                    WakeupResult.VOICE_PRINT_FAIL
                }
                3 -> {
                    WakeupResult.VOICE_PRINT_PASS
                }
                else -> {
                    when (result) {
                        -1001 -> {
                            WakeupResult.READ_TIME_OUT
                        }
                        -1002 -> {
                            WakeupResult.UNKNOWN_ERROR
                        }
                        -1003 -> {
                            WakeupResult.ERROR_DETECT_TIME_OUT
                        }
                        -1004 -> {
                            WakeupResult.ERROR_CONFLICT
                        }
                        -1005 -> {
                            WakeupResult.ERROR_UNAVAILABLE
                        }
                        -1006 -> {
                            WakeupResult.ERROR_UNINITIALIZED
                        }
                        -1007 -> {
                            WakeupResult.WEAR_STATUS_ERROR
                        }
                        else -> {
                            WakeupResult.OTHER_ERROR
                        }
                    }
                }
            }
            // The raw code is passed along too, so the callback can still tell apart codes that
            // map to OTHER_ERROR.
            currentCallback.onResult(wakeUpWordId, resultCode, result)
        }

        // Returns 0 when there is no callback or no buffer, and moves the buffer argument from
        // first to last when forwarding.
        override fun read(audioData: ByteArray?, offsetInBytes: Int, sizeInBytes: Int): Int {
            val currentCallback = callback;
            if (currentCallback == null) {
                LogUtils.e("WakeupServiceAgent", "mHotWordRecordingListener read mOneshotCallback is null!")
                return 0
            }
            if (audioData == null) {
                LogUtils.e("WakeupServiceAgent", "mHotWordRecordingListener read audioData is null!")
                return 0
            }
            return currentCallback.read(offsetInBytes, sizeInBytes, audioData)
        }

        // Returns 1 when the start was forwarded and 0 when there is no callback.
        override fun startRecording(wakeId: Int): Int {
            LogUtils.d("WakeupServiceAgent", "mHotWordRecordingListener startRecording!")
            val currentCallback = callback;
            if (currentCallback == null) {
                LogUtils.e("WakeupServiceAgent", "mHotWordRecordingListener startRecording mOneshotCallback is null!")
                return 0
            }
            currentCallback.startRecording(wakeId)
            return 1
        }

        // Returns 1 whether or not a callback received the stop.
        override fun stopRecording(): Int {
            LogUtils.d("WakeupServiceAgent", "melodyOneshotBinder stopRecording!")
            val currentCallback = callback;
            if (currentCallback == null) {
                LogUtils.e("WakeupServiceAgent", "melodyOneshotBinder stopRecording mOneshotCallback is null!")
                return 1
            }
            currentCallback.stopRecording()
            return 1
        }
    }

    /**
     * Synchronized on the object, so concurrent first calls create only one thread.
     */
    @JvmStatic
    @Synchronized
    fun getHandler(): Handler? {
        if (handler == null) {
            val thread = HandlerThread("ipc_WakeupServiceAgent").apply { start() }
            handlerThread = thread
            handler = Handler(thread.looper)
        }
        return handler
    }

    @JvmStatic
    fun notifyRecognition(id: Int, earphone: EarphoneDTO?) {
        LogUtils.d("WakeupServiceAgent", "onRecognition")
        val handler = getHandler()
        // Drops a pending stop before posting recognition, so that stop does not run after this
        // recognition is queued.
        handler?.removeCallbacks(stopTask)
        getHandler()?.post(WakeupRecognitionTask(earphone, id))
    }
}
