/*
 * Client-side ApiClient that does no work locally. Each method packs its arguments into a Bundle
 * and forwards them over the Messenger channel under a code from 12001 to 12006, which
 * RepositoryCenter rounds to the 12000 ApiClient slot on the serving side. Observers get a
 * MessengerLiveData, the one lookup uses queryValue, and commands use sendRequest.
 */
package app.earphone3

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import app.async.MessengerClientHelper
import app.async.MessengerLiveData
import app.mapper2.DataMapper
import com.oplus.melody.btsdk.api.data.HandheldDeviceInfo
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO
import java.util.concurrent.CompletableFuture

class EarphoneRepository : ApiClient() {

    override fun observeObveToState(earphoneAddress: String): LiveData<MultiConnectStateDTO> {
        // Each call builds a new MessengerLiveData, so two observers of the same address hold
        // separate instances.
        return MessengerLiveData(
            12001,
            bundleOf("macAddress" to earphoneAddress),
            MultiConnectStateDTO::class.java
        )
    }

    override fun getObveToState(earphoneAddress: String): MultiConnectStateDTO? {
        // Unlike the observers, this sends the address under "arg1" rather than "macAddress". It
        // casts the decoded value, so a null result gives null.
        return MessengerClientHelper.queryValue(
            AppContext.context,
            12006,
            mapOf("arg1" to earphoneAddress),
            DataMapper(2)
        ) as MultiConnectStateDTO?
    }

    override fun observeHandheldDeviceInfo(
        earphoneAddress: String,
        enabled: Boolean
    ): LiveData<HandheldDeviceInfo> {
        Bundle().putString("macAddress", earphoneAddress)
        // The enabled flag goes with the address under "value", and updates are decoded as
        // HandheldDeviceInfo.
        return MessengerLiveData(
            12003,
            bundleOf("macAddress" to earphoneAddress, "value" to enabled),
            HandheldDeviceInfo::class.java
        )
    }

    override fun sendSettingAsync(
        address: String?,
        index: Int,
        label: String?,
        enabled: Boolean
    ): CompletableFuture<*> {
        // Keys: address under "macAddress", enabled as arg1, label as arg2, index as arg3. The
        // returned future is typed by EarphoneAddressStatus.
        return MessengerClientHelper.sendRequest(
            12005,
            Bundle().apply {
                putString("macAddress", address)
                putBoolean("arg1", enabled)
                putString("arg2", label)
                putInt("arg3", index)
            },
            EarphoneAddressStatus::class.java
        )
    }

    override fun unpair(address: String) {
        // No reply class is given, and the future from sendRequest is dropped, so the caller sees
        // no outcome.
        MessengerClientHelper.sendRequest(
            12002,
            bundleOf("arg1" to address),
            null
        )
    }

    override fun setEarphoneFlag(earphoneAddress: String, enabled: Boolean) {
        // Uses the same key pair as observeHandheldDeviceInfo, but as a request whose result is
        // dropped.
        MessengerClientHelper.sendRequest(
            12004,
            bundleOf(
                "macAddress" to earphoneAddress,
                "value" to enabled
            ),
            null
        )
    }

}
