package app.tasks

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.async.LiveDataRecord

/**
 * Main-thread steps of LiveDataHelper, by kind: 20 sets [value] on the MutableLiveData [target];
 * 21 observes the record [target]'s LiveData for the lifecycle owner [value].
 */
class ValueTask(val kind: Int, val target: Any?, val value: Any?) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            20 -> (target as MutableLiveData<Any?>).value = value
            21 -> {
                val record = target as LiveDataRecord<Any?>
                // A record removed before this ran is not attached.
                if (record.registered.get()) {
                    record.liveData?.observe(value as LifecycleOwner, record.removeTask)
                }
            }
        }
    }
}
