package app.valrolix

import android.os.Bundle
import app.async.MessengerClientHelper
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.model.scan.ScanCallback
import com.oplus.melody.model.scan.ScanDeviceInfo

/**
 * The discovery manager as seen from a process other than the main one: each call goes to
 * ValroLixManager in the main process as a numbered message, its value under "arg1"
 * (20001 a found device as JSON, 20002 the discovery count).
 */
class ValroLixClient : ScanCallback() {

    override fun onNewDeviceDiscovery(info: ScanDeviceInfo?) {
        val bundle = Bundle()
        bundle.putString("arg1", JsonUtils.toJsonString(info))
        MessengerClientHelper.sendRequest(20001, bundle, null)
    }

    override fun setDiscoveryCount(i: Int) {
        super.setDiscoveryCount(i)
        val bundle = Bundle()
        bundle.putInt("arg1", i)
        MessengerClientHelper.sendRequest(20002, bundle, null)
    }
}
