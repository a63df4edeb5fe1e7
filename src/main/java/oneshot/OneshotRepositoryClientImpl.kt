package oneshot

import android.os.Handler
import androidx.core.os.bundleOf
import app.async.MessengerClientHelper
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.oneshot.OneshotRepository
import java.util.concurrent.CompletableFuture

/**
 * Client side for processes other than the main one: each call goes over the messenger with the
 * codes that app.oneshot.OneshotRepository.handleMessage answers (30001 stop, 30002 start or stop).
 */
class OneshotRepositoryClientImpl : OneshotRepository() {
    override fun startOrStopRecord(deviceMac: String, isStart: Boolean): CompletableFuture<EarphoneAddressStatus> {
        return MessengerClientHelper.sendRequest(
            30002,
            bundleOf(Pair("macAddress", deviceMac), Pair("value", isStart)),
            EarphoneAddressStatus::class.java
        ).thenApply { it as EarphoneAddressStatus }
    }

    override fun stopRecord() {
        MessengerClientHelper.sendRequest(30001, null, null as Handler.Callback?)
    }
}
