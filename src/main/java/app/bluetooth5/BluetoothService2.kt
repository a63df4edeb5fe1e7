package app.bluetooth5

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.oplus.melody.leaudio.model.LeAudioRepository
import org.koin.core.context.GlobalContext

/**
 * bluetooth 服务二: the LE Audio repository (message block 25000).
 */
abstract class BluetoothService2 : LeAudioRepository() {

    abstract val nameLiveData: LiveData<String>

    // The LE audio queries are LeAudioRepository's members; the server answers them by message
    // code: 25001 isLeAudioDevice, 25002 isLeOnlyDevice, 25003 isLeAudioOpen,
    // 25004 getGroupOtherDevice, 25005 requestLeAudioInfo, 25006 changeLeAudioMode,
    // 25007 nameLiveData (the switch status that getSwitchStatusChanged follows).

    private val switchStatusMediator: MediatorLiveData<String> by lazy {
        MediatorLiveData<String>().also { mediator -> mediator.addSource(nameLiveData) { mediator.value = it } }
    }

    final override fun getSwitchStatusChanged(): MediatorLiveData<String> = switchStatusMediator

    companion object {
        const val DEFAULT_STATE = 0

        /** The state a service starts in, as Java callers read it. */
        @JvmField
        val defaultFlag: Int = DEFAULT_STATE
    }

    object ServiceLocator {
        // 从根作用域获取实例
        @JvmStatic
        fun getInstance(): BluetoothService2 {
            // Fails with IllegalStateException when no KoinApplication is held, rather than
            // returning null.
            val application = GlobalContext.getKoinApplicationOrNull()
                ?: throw IllegalStateException("KoinApplication has not been started")
            // Resolves from the root scope with null for both extra arguments; a bound object of
            // another type throws ClassCastException.
            return application.koin.get<Any>(BluetoothService2::class, null, null) as BluetoothService2
        }
    }
}
