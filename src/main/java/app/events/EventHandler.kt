package app.events

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.async.EventBus
import app.async.LiveDataHelper
import app.async.LiveDataRecord
import app.feature.FeatureModule
import app.melody.session.DispatchHandler
import app.values.EarphonePair
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.WearCheckStatus

/**
 * The "wear_check" feature: follows the ear status of the bonded earphones and posts each change on
 * the EventBus as an EarphonePair of the new status and the one before it (null the first time).
 */
class EventHandler : FeatureModule() {
    private val lastStatus = HashMap<String?, WearCheckStatus>()
    private var record: LiveDataRecord<WearCheckStatus?>? = null

    override fun init(context: Context) {
        if (record != null) {
            return
        }
        val statusLiveData = LiveDataHelper.map<EarphoneDTO, Any?>(
            EarphoneRepository2.getInstance().getAnyEarphoneLiveData(), DispatchHandler(2)
        ) as LiveData<WearCheckStatus?>
        record = LiveDataHelper.observeForeverSerial(statusLiveData, Observer { status -> onStatus(status) })
    }

    override fun terminate() {
        record?.removeObserverOnMainThread()
        record = null
        synchronized(lastStatus) { lastStatus.clear() }
    }

    private fun onStatus(status: WearCheckStatus?) {
        if (status == null) {
            return
        }
        val previous = synchronized(lastStatus) { lastStatus.put(status.address, status) }
        // Only a changed ear status is posted.
        if (previous != null && previous.isEarStatusValid == status.isEarStatusValid
            && previous.leftStatus == status.leftStatus && previous.rightStatus == status.rightStatus
        ) {
            return
        }
        EventBus.post(EarphonePair(status, previous))
    }
}
