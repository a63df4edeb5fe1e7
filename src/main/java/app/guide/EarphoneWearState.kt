package app.guide

import app.devicecard4.WhitelistRepository
import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneDTO

class EarphoneWearState(earphoneDTO: EarphoneDTO) : BtEventData() {

    var mConnected: Boolean = false

    var mLeftEarWeared: Boolean = false

    var mRightEarWeared: Boolean = false

    var mSupportWearSupport: Boolean = true

    init {
        // Value 2 means connected, and for each ear bit 2 means worn. A null ear status leaves
        // that ear false.
        mConnected = earphoneDTO.connectionState == 2
        mLeftEarWeared = ((earphoneDTO.earStatus?.leftStatus ?: 0) and 2) == 2
        mRightEarWeared = ((earphoneDTO.earStatus?.rightStatus ?: 0) and 2) == 2
        // Wear-check support is the wearDetection flag of the whitelist match on product id and name.
        val isSupport = BooleanUtils.isEnabled(WhitelistRepository.getInstance().matchConfig(earphoneDTO.productId, earphoneDTO.name)?.function?.wearDetection)
        if (!isSupport && LogUtil2.isDebug()) {
            LogUtil2.debug("UiEarphoneUtils", "isSupportWearCheck: dev not support wear check. " + LogUtil2.maskAddress(earphoneDTO.macAddress))
        }
        mSupportWearSupport = isSupport

        // Without wear detection a connected device counts as worn on both ears.
        if (!isSupport && mConnected) {
            mLeftEarWeared = true
            mRightEarWeared = true
        }
    }
}
