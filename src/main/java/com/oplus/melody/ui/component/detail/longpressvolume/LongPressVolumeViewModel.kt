package com.oplus.melody.ui.component.detail.longpressvolume

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.async.LiveDataHelper
import app.melody.dispatch.LongPressVolumeState
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.KeyFunctionInfoDTO
import com.oplus.melody.ui.base.BaseViewModel
import java.util.concurrent.CompletableFuture
import java.util.function.BiConsumer

/**
 * State of the long press volume screen: the guide image request, the earphone's switch and key
 * functions, and the commands that set them. A long press (button action 4) of an earbud (device
 * type 1 left, 2 right) turns the volume up or down.
 */
class LongPressVolumeViewModel : BaseViewModel() {
    /** The running guide image request; a new one starts only when none is running. */
    var guideFuture: CompletableFuture<*>? = null

    /** False until the page has seen its earphone connected once. */
    var ready = false

    /** The connection state and long press volume switch of the earphone at [address]. */
    fun getLongPressVolumeState(address: String): LiveData<LongPressVolumeState?> =
        LiveDataHelper.distinctUntilChanged(
            EarphoneRepository2.getInstance().getEarphoneLiveData(address).map { earphone: EarphoneDTO? ->
                earphone?.let { LongPressVolumeState(it.connectionState, it.longPressVolume) }
            }
        )

    /** The key functions the earphone at [address] reports. */
    fun getKeyFunctions(address: String): LiveData<List<KeyFunctionInfoDTO>> =
        EarphoneRepository2.getInstance().getEarphoneLiveData(address).map { earphone: EarphoneDTO? ->
            earphone?.keyFunctionInfoList ?: emptyList()
        }

    /** Turns the long press volume switch (feature 53) of [address] on or off. */
    fun setLongPressVolumeStatus(address: String?, enabled: Boolean): CompletableFuture<EarphoneAddressStatus> =
        EarphoneRepository2.getInstance().setFeatureSwitch(FEATURE_LONG_PRESS_VOLUME, enabled, address)

    companion object {
        private const val TAG = "LongPressVolumeViewModel"
        private const val FEATURE_LONG_PRESS_VOLUME = 53
        private const val ACTION_LONG_PRESS = 4
        private const val KEY_FUNCTION_COMMAND = 1046

        /** Sets the long press of [deviceType]'s earbud to [volume]; [consumer] gets the earphone's answer. */
        @JvmStatic
        fun setLongPressVolume(
            context: Context,
            address: String?,
            volume: Int,
            deviceType: Int,
            consumer: BiConsumer<in EarphoneAddressStatus?, in Throwable?>
        ) {
            sendKeyFunction(context, address, volume, deviceType).whenComplete(consumer)
        }

        /** Sets the long press of [deviceType]'s earbud to [volume]; [onSuccess] runs when the earphone accepts it. */
        @JvmStatic
        fun sendLongPressSetting(context: Context, address: String?, volume: Int, deviceType: Int, onSuccess: () -> Unit) {
            sendKeyFunction(context, address, volume, deviceType).whenComplete { status, error ->
                if (error == null && status != null && status.setCommandStatus == 0) {
                    onSuccess()
                } else {
                    LogUtil2.warn(TAG, "setKeyFunction fail for longPressVolume: $status", error)
                }
            }
        }

        /**
         * The long press key function keeps the button the earphone reports for that earbud's long
         * press; the first button when it reports none.
         */
        private fun sendKeyFunction(context: Context, address: String?, volume: Int, deviceType: Int): CompletableFuture<EarphoneAddressStatus> {
            val current = EarphoneRepository2.getInstance().getEarphoneByAddress(address)?.keyFunctionInfoList
                ?.firstOrNull { it.deviceType == deviceType && it.buttonAction == ACTION_LONG_PRESS }
            val button = current?.deviceButton ?: 1
            val keyFunctions = listOf(KeyFunctionInfoDTO(deviceType, button, ACTION_LONG_PRESS, volume))
            return EarphoneRepository2.getInstance().setKeyFunctions(KEY_FUNCTION_COMMAND, context, address, keyFunctions)
        }
    }
}
