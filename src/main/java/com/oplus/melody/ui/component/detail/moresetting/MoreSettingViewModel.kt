package com.oplus.melody.ui.component.detail.moresetting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.devicecard4.WhitelistRepository
import app.settings.ChannelSwitchVO
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2

/**
 * The more settings page's view of one earphone: its whitelist config, its capabilities and the
 * rows they allow.
 */
class MoreSettingViewModel : ViewModel() {
    var address: String = ""
    var productId: String = ""
    var deviceName: String = ""

    /** The whitelist config of the product, null until it is known. */
    var whitelistConfig: WhitelistConfigDTO? = null

    /** The feature list the rows were last built from. */
    @JvmField var mFunctionList: List<*>? = null

    /** The rows of the page, by item name. */
    @JvmField val mItemListLiveData = ItemListLiveData()

    val moreItems: ItemListLiveData
        get() = mItemListLiveData

    /** The earphone's capabilities; empty while it is unknown. */
    val supportedTypes: List<Int>
        get() = getEarphone()?.earCapability ?: emptyList()

    fun init(address: String, productId: String, deviceName: String) {
        this.address = address
        this.productId = productId
        this.deviceName = deviceName
        whitelistConfig = WhitelistRepository.getInstance().matchConfig(productId, deviceName)
        val capabilities = supportedTypes
        mFunctionList = capabilities
        mItemListLiveData.post(MoreSettingItem.buildItems(whitelistConfig, capabilities))
    }

    fun getEarphone(): EarphoneDTO? = EarphoneRepository2.getInstance().getEarphoneByAddress(address)

    @Suppress("UNCHECKED_CAST")
    fun getEarphoneLiveData(): LiveData<EarphoneDTO> =
        EarphoneRepository2.getInstance().getEarphoneLiveData(address) as LiveData<EarphoneDTO>

    fun getConnectionState(): LiveData<Int> =
        Transformations.distinctUntilChanged(Transformations.map(getEarphoneLiveData()) { it.connectionState })

    fun getChannelSwitch(): LiveData<ChannelSwitchVO> =
        Transformations.map(getEarphoneLiveData()) { ChannelSwitchVO(it) }

    /** The page's row names; updates may come from any thread. */
    class ItemListLiveData : MutableLiveData<List<String>>() {
        fun update(items: List<String>) {
            postValue(items)
        }

        fun post(items: List<String>) {
            postValue(items)
        }
    }
}
