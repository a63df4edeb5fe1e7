package com.oplus.melody.ui.component.multidevicesconnnect

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import app.obveto.AutoSwitchLinkVO
import app.obveto.AutoSwitchPreferenceListener
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.common.util.LogUtil2
import meltetec.AutoSwitchLinkRepository
import multidevice.AutoSwitchLinkState

/**
 * The multiple connection page's auto switch row: with multiple connection on, the earphone
 * follows the handheld that starts playing. The setting lives in the auto switch link repository.
 */
class AutoSwitchLinkSwitchPreference : COUISwitchPreference {
    var mAddress: String = ""

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /** Binds the row to the page's earphone. */
    fun init(context: Context, model: MultiDevicesConnectViewModel, lifecycleOwner: LifecycleOwner) {
        mAddress = model.address
        isPersistent = false
        onPreferenceChangeListener = AutoSwitchPreferenceListener(this)
        isChecked = AutoSwitchLinkRepository.getInstance().isEnabled()
        model.getAutoSwitchLink().observe(lifecycleOwner) { vo -> onAutoSwitchLinkChanged(this, vo) }
    }

    companion object {
        private const val TAG = "AutoSwitchLinkSwitchPreference"

        @JvmStatic
        fun handlePreferenceChange(item: AutoSwitchLinkSwitchPreference, preference: Preference, newValue: Any?): Boolean {
            handleSwitchChanged(item, newValue as Boolean)
            return true
        }

        /** A click on the disabled row is consumed; otherwise the switch toggles. */
        @JvmStatic
        fun handlePreferenceClick(item: AutoSwitchLinkSwitchPreference, preference: Preference): Boolean = !item.isEnabled

        @JvmStatic
        fun handleSwitchChanged(item: AutoSwitchLinkSwitchPreference, checked: Boolean) {
            LogUtil2.debug(TAG, buildLogMessage(item, checked))
            AutoSwitchLinkRepository.getInstance().setEnabled(checked)
        }

        @JvmStatic
        fun handleLinkSwitchChanged(item: AutoSwitchLinkSwitchPreference, checked: Boolean) {
            handleSwitchChanged(item, checked)
        }

        /** The repository's switch changed elsewhere: the row shows it. */
        @JvmStatic
        fun handleStateSwitchChanged(item: AutoSwitchLinkSwitchPreference, checked: Boolean) {
            updateSwitchState(item, checked)
        }

        @JvmStatic
        fun updateSwitchState(item: AutoSwitchLinkSwitchPreference, checked: Boolean) {
            item.isChecked = checked
        }

        /** Usable while the earphone is connected with multiple connection on. */
        @JvmStatic
        fun onAutoSwitchLinkChanged(item: AutoSwitchLinkSwitchPreference, vo: AutoSwitchLinkVO) {
            item.isEnabled = vo.connectionState == 2 && vo.isObveToSwitchStatusOpened
            item.isChecked = AutoSwitchLinkRepository.getInstance().isEnabled()
        }

        @JvmStatic
        fun onSwitchChanged(item: AutoSwitchLinkSwitchPreference?, state: AutoSwitchLinkState?, active: Boolean) {
            if (item != null) {
                updateSwitchState(item, active)
            }
        }

        @JvmStatic
        fun onValueChanged(item: AutoSwitchLinkSwitchPreference, value: String?) {
            item.summary = value
        }

        /** New device info: the row reads the repository's switch again. */
        @JvmStatic
        fun updateAutoSwitch(item: AutoSwitchLinkSwitchPreference, info: Any?) {
            updateSwitchState(item, AutoSwitchLinkRepository.getInstance().isEnabled())
        }

        @JvmStatic
        fun describe(item: AutoSwitchLinkSwitchPreference): String =
            "AutoSwitchLink address=" + LogUtil2.maskAddress(item.mAddress) + ", checked=" + item.isChecked + ", enabled=" + item.isEnabled

        @JvmStatic
        fun buildLogMessage(item: AutoSwitchLinkSwitchPreference, checked: Boolean): String =
            "onAutoSwitchChanged checked=$checked, " + describe(item)
    }
}
