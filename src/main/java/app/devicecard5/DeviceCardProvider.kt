/*
 * Implements the earphone controller's device-card operations by forwarding each one as a numbered
 * request through MessengerClientHelper instead of doing the work here. Card state goes out as
 * JSON, a device check is answered by a query, state updates arrive through a MessengerLiveData,
 * and a connect request's future is mapped to a Boolean.
 */
package app.devicecard5

import com.oplus.melody.MelodyApplication
import androidx.lifecycle.LiveData
import app.async.MessengerClientHelper
import app.async.MessengerLiveData
import app.bluetooth4.AbstractEarphoneController
import app.bluetooth4.DeviceCard
import app.collectlogs.DispatchingFunction
import androidx.core.os.bundleOf
import java.util.Collections
import app.model.ModuleInitializer
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.model.repository.zenmode.ZenModeValueFunction
import java.util.concurrent.CompletableFuture

/** 设备卡片提供器  */
class DeviceCardProvider : AbstractEarphoneController() {
    override fun setState(cardInfo: DeviceCard?) {
        // The card travels as a JSON string under the key arg1, the same key the other requests
        // here use for their single argument.
        val cardJson = JsonUtils.toJsonString(cardInfo)
        MessengerClientHelper.sendRequest(29005, bundleOf(
            Pair("arg1", cardJson)
        ), null)
    }

    override fun hasDevice(deviceId: String): Boolean {
        val result = MessengerClientHelper.queryValue(
            AppContext.application as MelodyApplication,
            29001,
            Collections.singletonMap("arg1", deviceId),
            ZenModeValueFunction(21)
        ) as Boolean?
        return result ?: false
    }


    override fun getStateLiveData(): LiveData<DeviceCard> {
        // Each call builds a new LiveData rather than returning a shared one.
        return MessengerLiveData<DeviceCard>(
            29003,
            null
        )
    }

    override fun disconnect() {
        MessengerClientHelper.sendRequest(29002, null, null)
    }

    override fun connectAsync(address: String): CompletableFuture<Boolean> {
        // The returned future is only cast to Boolean; the mapping function decides the actual
        // value.
        return MessengerClientHelper.sendRequest(
            29004,
            bundleOf(Pair("arg1", address)),
            null
        ).thenApply(DispatchingFunction(15, ModuleInitializer(22))) as CompletableFuture<Boolean>
    }
}
