package app.tasks

import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.onespace.items.OneSpaceConnectPreference

/**
 * Main-thread follow-ups picked by kind; the target must be the type that kind casts it to.
 * Kind 16: the one-space connect button's connect, posted once Bluetooth is on, connects the
 * card's earphone.
 */
class TaskRunnable(val kind: Int, val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            16 -> {
                val preference = target as OneSpaceConnectPreference
                EarphoneRepository.getInstance().connect(preference.mOneSpaceVM.deviceAddress)
            }
            else -> throw IllegalArgumentException("TaskRunnable kind $kind")
        }
    }
}
