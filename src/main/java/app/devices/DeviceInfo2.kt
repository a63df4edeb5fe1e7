package app.devices

import com.oplus.melody.common.data.BtEventData

/**
 * One remembered earphone as the device list shows it: the stored row's product, brand, name,
 * type, cover, address and last-connected time, plus the color id the earphone reported.
 * A data class, so an unchanged list is not posted again.
 */
data class DeviceInfo2(
    @JvmField var mProductId: String? = null,
    @JvmField var mBrand: String? = null,
    @JvmField var mName: String? = null,
    @JvmField var mType: String? = null,
    @JvmField var mCoverImage: String? = null,
    @JvmField var mMacAddress: String? = null,
    @JvmField var mTime: Long = 0L,
    @JvmField var mColorId: Int = 0,
) : BtEventData()
