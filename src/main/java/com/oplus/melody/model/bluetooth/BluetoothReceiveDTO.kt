/*
 * Wraps a received Bluetooth command's event id and typed Parcelable payload so it can be
 * parcelled and passed on as BtEventData.
 */
package com.oplus.melody.model.bluetooth

import android.os.Parcelable
import com.oplus.melody.common.data.BtEventData
import kotlinx.parcelize.Parcelize

/**
 * 蓝牙接收数据传输对象，用于封装接收到的蓝牙指令
 *
 * @property eventId 指令【eventId】
 * @property data 指令数据
 */
@Parcelize
data class BluetoothReceiveDTO<T : Parcelable>(
    val eventId: Int = 0,
    val data: T? = null
) : BtEventData(), Parcelable {

    /**
     * 0 means the parcelled contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

}
