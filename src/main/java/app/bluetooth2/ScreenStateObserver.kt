/*
 * Reacts to LiveData updates in one of four ways, chosen by kind. Screen on/off changes are posted
 * to the triangle helper, and the device list is reconciled with per-device observers in
 * DataCollectRepository.pendingRequests. Screen-on refreshes stale cached cards, and whitelist
 * changes are announced to settings and Bluetooth. Each kind casts the value to the type it
 * expects without checking.
 */
package app.bluetooth2

import androidx.lifecycle.Observer
import app.async.LiveDataHelper
import app.async.LiveDataRecord
import datacollect.DataCollectRepository
import app.devicecard.ObserverDispatcher
import app.devices.DeviceInfo2
import app.melody.mapper.EarphoneDtoMapper
import app.device.sync.SwitchActionRunnable
import app.device.sync.TriangleThreadHelper
import app.ai.helpers.MelodyPreferences2
import card.widget.CardDataSender
import com.oplus.melody.common.data.WhitelistContentDO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.helper.WirelessSettingHelper
import com.oplus.melody.model.repository.earphone.EarphoneRepository2

class ScreenStateObserver(@JvmField val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val isOn = value as Boolean
                LogUtil2.debugLazy("ScreenStateManager") {
                    "onChanged: isOn = $isOn"
                }
                TriangleThreadHelper.Holder.instance.post2(SwitchActionRunnable(0, isOn))
            }

            1 -> {
                val list = value as List<DeviceInfo2>
                // An empty list removes every observer and empties pendingRequests, then returns.
                if (list.isEmpty()) {
                    for (liveData in DataCollectRepository.pendingRequests.values) {
                        liveData.removeObserverOnMainThread()
                    }
                    DataCollectRepository.pendingRequests.clear()
                    return
                }
                // Stale addresses are collected first and removed afterwards, so the key set is
                // never changed while it is being iterated. Example: pending A and B with list B
                // and C removes A, keeps B and adds C.
                val iterator = DataCollectRepository.pendingRequests.keys.iterator()
                val linkedList = ArrayList<String>()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    var found = false
                    val iterator2 = list.iterator()
                    while (true) {
                        if (!iterator2.hasNext()) {
                            break
                        }
                        if (iterator2.next().mMacAddress == next) {
                            found = true
                            break
                        }
                    }
                    if (!found) {
                        linkedList.add(next)
                    }
                }
                val iterator3 = linkedList.iterator()
                while (iterator3.hasNext()) {
                    val remove = DataCollectRepository.pendingRequests.remove(iterator3.next())
                    remove?.removeObserverOnMainThread()
                }
                // A device with a null mMacAddress throws here. Only addresses not yet pending get
                // a new observer, so each address has at most one.
                val arrayList = ArrayList<String>()
                for (deviceInfo in list) {
                    if (!DataCollectRepository.pendingRequests.containsKey(deviceInfo.mMacAddress!!)) {
                        arrayList.add(deviceInfo.mMacAddress!!)
                    }
                }
                val iterator4 = arrayList.iterator()
                while (iterator4.hasNext()) {
                    val deviceMac = iterator4.next()
                    // The earphone LiveData is mapped and deduplicated, so ObserverDispatcher(7)
                    // sees only changed values. The returned record is kept so it can be removed
                    // later.
                    val distinctUntilChanged = LiveDataHelper.distinctUntilChanged(LiveDataHelper.transformDirect(
                        EarphoneRepository2.getInstance().getEarphoneLiveData(deviceMac),
                        EarphoneDtoMapper(11)::apply
                    ))
                    DataCollectRepository.pendingRequests[deviceMac] =
                        LiveDataHelper.observeForeverDirect(distinctUntilChanged as androidx.lifecycle.LiveData<Any?>, ObserverDispatcher(7, deviceMac)) as LiveDataRecord<Int>
                }
            }

            2 -> {
                val isScreenOn = value as Boolean
                // Screen off does nothing. Screen on asks every cached card to refresh if stale.
                if (isScreenOn) {
                    val iterator = CardDataSender.cardCache.values.iterator()
                    while (iterator.hasNext()) {
                        (iterator.next() as CardDataSender.CardValue).refreshIfStale()
                    }
                }
            }

            else -> {
                val contentDO = value as WhitelistContentDO
                val application = AppContext.application
                val longValue = contentDO.versionCode
                // Mixes version and list size. Example: version 5 with 3 entries gives 5 * 31 + 3
                // = 158, and a null list counts as 0.
                val fingerprint = (longValue * 31) + (contentDO.whiteList?.size ?: 0)
                // Built only for the log line.
                val coreIds = contentDO.whiteList?.filter { it.coreFrom != 0 }?.map { it.id }
                LogUtil2.info(
                    "WhitelistRepository",
                    "mMergedWhitelistContentLiveData.onChanged ver=$longValue" + " size=${contentDO.whiteList?.size}" + " coreIds=$coreIds"
                )
                // Settings is told only when the stored fingerprint, default 0, differs. Bluetooth
                // is told on every change.
                if (MelodyPreferences2.getPreferences("melody-model-settings")
                        .getInt("settings_query_whitelist_version", 0) != fingerprint
                ) {
                    WirelessSettingHelper.sendWhiteListChangedToSettings(application)
                }
                WirelessSettingHelper.sendWhiteListChangedToBluetooth(application)
            }
        }
    }
}
