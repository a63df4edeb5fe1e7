/*
 * Keeps the latest interrupt info taken from the Bluetooth controller's receive stream and serves
 * it to messenger clients. Observation starts at construction. Each matching event becomes a DTO
 * stored in a latest-value live data. Message 33001 lets a client observe that value, and message
 * 33002 clears it before replying.
 */
package app.melody.interrupt

import android.os.Message
import android.os.Parcelable
import app.async.LiveDataHelper
import app.async.MelodyThreads
import app.async.MessengerServerHelper
import app.bluetooth.BluetoothController
import app.events2.LatestValueLiveData
import com.oplus.melody.btsdk.api.data.InterruptInfo
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO
import com.oplus.melody.model.repository.interrupt.InterruptInfoDTO

class InterruptInfoHandler : InterruptViewModelBase()
{

        override val interruptInfo: LatestValueLiveData<InterruptInfoDTO> = LatestValueLiveData()

        init
        {
          LiveDataHelper.observeForeverSerial(BluetoothController.getInstance().getReceiveData(), ::filterBluetoothData)
	}

	override fun clearInterruptInfo()
	{
		interruptInfo.setValueIfChanged(null)
	}

	private fun filterBluetoothData(data: BluetoothReceiveDTO<out Parcelable>?)
	{
	    // Only event 1048691 with an InterruptInfo payload is used. Null data and all other events
	    // are ignored.
	    if (data != null && data.eventId == 1048691 && data.data is InterruptInfo)
	    {
		val interruptData: InterruptInfo = data.data as InterruptInfo
		val interruptInfo = InterruptInfoDTO(interruptData.getAddress(), interruptData.getInterruptType(), interruptData.getInterruptReason())
		this.interruptInfo.setValueIfChanged(interruptInfo)
	    }
	}

	override fun handleMessage(msg: Message): Boolean
	{
		when (msg.what)
		{
			33001 ->
			{
				MessengerServerHelper.observeLiveData(msg, interruptInfo, null)
				return true
			}
			33002 ->
			{
				clearInterruptInfo()
				MessengerServerHelper.sendReply(msg, null)
				return true
			}
		}
		// Unrecognised message codes return false.
		return false

	}
}
