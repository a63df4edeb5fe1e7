/*
 * Wraps one BluetoothReceiveData, whatever its Parcelable payload type, in a ValueHolder;
 * instances come only from the one-argument constructor.
 */
package app.bluetooth.data

import android.os.Parcelable
import app.base.ValueHolder
import com.oplus.melody.btsdk.api.data.BluetoothReceiveData

class BluetoothReceiveDataBox : ValueHolder<BluetoothReceiveData<out Parcelable>> {
    // 无参构造不可用, 调用即抛出异常
    constructor() : super(throw NullPointerException())
    constructor(value: BluetoothReceiveData<out Parcelable>) : super(value)
}
