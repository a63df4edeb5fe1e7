package com.oplus.melody.ui.component.detail.personalnoise

import android.content.Context
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2

/**
 * The detail page's personalized noise reduction switch of the earphone at [address]: checked
 * while the earphone reports its personal noise status as on (1).
 */
class PersonalNoiseItem(context: Context, @JvmField val address: String?) : COUISwitchPreference(context) {

    init {
        key = "PersonalNoiseItem"
        isPersistent = false
    }

    companion object {
        private const val TAG = "PersonalNoiseItem"

        /** The posted refresh: the switch takes the status the earphone reports now. */
        @JvmStatic
        fun onDelayedRefresh(item: PersonalNoiseItem) {
            val earphone = EarphoneRepository2.getInstance().getEarphone(item.address)
            if (earphone == null) {
                LogUtil2.warn(TAG, "onDelayedRefresh, earphone is null")
                return
            }
            updateSwitchState(item, earphone.personalNoiseStatus == 1)
        }

        /** Shows [checked] on the switch, and logs the change. */
        @JvmStatic
        fun updateSwitchState(item: PersonalNoiseItem, checked: Boolean) {
            LogUtil2.debug(TAG, stateLogMessage(checked))
            item.isChecked = checked
        }

        @JvmStatic
        fun stateLogMessage(enabled: Boolean): String = "updateSwitchState personalNoiseOn = $enabled"

        @JvmStatic
        fun describeFlag(flag: Boolean): String = "PersonalNoiseItem: isChecked = $flag"

        @JvmStatic
        fun describeError(error: Throwable?): String = "PersonalNoiseItem: command failed, $error"

        @JvmStatic
        fun describeItem(item: PersonalNoiseItem): String =
            "PersonalNoiseItem: addr=" + LogUtil2.maskAddress(item.address) + ", checked=" + item.isChecked

        @JvmStatic
        fun describeDeviceInfo(info: PersonalNoiseDeviceInfo): String =
            "PersonalNoiseItem: addr=" + LogUtil2.maskAddress(info.address) + ", personalNoiseOn=" + info.isPersonalNoiseStatusOn
    }
}
