package factories

import com.oplus.melody.model.repository.multidevicesconnect.MultiDevicesConnectRepository
import java.util.function.Function

/**
 * Makes the report task kept for one earphone address; the caller fills in its address and state.
 */
class TaskFactory(val kind: Int, val repository: MultiDevicesConnectRepository) : Function<Any?, Any?> {

    override fun apply(address: Any?): Any? {
        return MultiDevicesConnectRepository.ReportTask()
    }
}
