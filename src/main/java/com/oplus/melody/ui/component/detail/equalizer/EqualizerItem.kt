package com.oplus.melody.ui.component.detail.equalizer

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import app.equalizer.EqData
import app.equalizer.EqRepository
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.component.detail.DetailRoutes
import equalizer.EqualizerData
import java.io.File

/**
 * Detail row of the equalizer: shows the preset in use and opens the custom EQ screen.
 */
class EqualizerItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {
    private val mViewModel: DetailMainViewModel = viewModel
    private val mContext: Context = context

    /** The presets the earphone last reported, in its order. */
    var mEqList: List<EqData> = emptyList()

    /** The earphone is connected; the row only opens the screen then. */
    var mConnected = false

    init {
        setTitle(R.string.melody_ui_equalizer_title)
        setOnPreferenceClickListener {
            if (mConnected) {
                DetailRoutes.open(mContext, "/ui/custom_eq", mViewModel)
            }
            true
        }
        val address = viewModel.macAddress
        viewModel.getEarphoneLiveData(address).observe(lifecycleOwner) { earphone -> onEarphoneChanged(this, earphone) }
        EqRepository.getInstance().observeEqInfoList(address).observe(lifecycleOwner) { list -> onEqListChanged(this, list) }
        refresh(this)
    }

    companion object {
        private const val TAG = "EqualizerItem"

        @JvmStatic
        fun onEarphoneChanged(item: EqualizerItem, earphone: EarphoneDTO?) {
            item.mConnected = earphone != null && earphone.connectionState == 2
            refreshState(item)
        }

        /** A new preset list: the summary names the selected preset. */
        @JvmStatic
        fun onEqListChanged(item: EqualizerItem, list: List<EqData>?) {
            item.mEqList = list?.filter { isShownInList(it) } ?: emptyList()
            val selected = item.mEqList.firstOrNull { it.isSelected == 1 }
            item.summary = selected?.name
        }

        /** The loaded equalizer state of the earphone, or the error that stopped the load. */
        @JvmStatic
        fun onEqualizerLoaded(item: EqualizerItem, data: EqualizerData?, error: Throwable?) {
            if (error != null || data == null) {
                handleError(item, error ?: IllegalStateException("no equalizer data"))
                return
            }
            LogUtil2.debug(TAG, logMessage(data.mode))
            onEqListChanged(item, data.eqList)
        }

        /** One flag per listed preset, true for the one in use. */
        @JvmStatic
        fun onEqualizerChanged(item: EqualizerItem, selected: List<Boolean>?) {
            if (selected == null) {
                return
            }
            val index = selected.indexOf(true)
            item.summary = if (index >= 0 && index < item.mEqList.size) item.mEqList[index].name else null
        }

        /** A preset is listed when it has a name to show. */
        @JvmStatic
        fun isShownInList(eqData: EqData): Boolean {
            return !TextUtils.isEmpty(eqData.name)
        }

        /** A preset can be chosen when it carries a gain for each of its frequencies. */
        @JvmStatic
        fun isSelectable(eqData: EqData): Boolean {
            val frequency = eqData.frequency
            val dbValue = eqData.dbValue
            return frequency != null && dbValue != null && frequency.isNotEmpty() && frequency.size == dbValue.size
        }

        /** Asks the earphone for its presets again. */
        @JvmStatic
        fun refresh(item: EqualizerItem) {
            val address = item.mViewModel.macAddress
            if (!TextUtils.isEmpty(address)) {
                EqRepository.getInstance().requestAllEqInfo(address)
            }
        }

        /** The row can be used only while the earphone is connected. */
        @JvmStatic
        fun refreshState(item: EqualizerItem) {
            item.isEnabled = item.mConnected
        }

        /** The equalizer sheet closed: the presets may have changed. */
        @JvmStatic
        fun handleDismiss(item: EqualizerItem) {
            refresh(item)
        }

        @JvmStatic
        fun handleError(item: EqualizerItem, error: Throwable): Any? {
            LogUtil2.error(TAG, "load equalizer, address=" + LogUtil2.maskAddress(item.mViewModel.macAddress), error)
            item.summary = null
            return null
        }

        /** The result of a preset command: a failed one (status not 0) reloads the presets. */
        @JvmStatic
        fun handleEarphoneStatus(item: EqualizerItem, action: Int, status: EarphoneAddressStatus?) {
            val code = status?.setCommandStatus ?: -1
            LogUtil2.debug(TAG, "setEqInfo action=$action status=$code")
            if (code != 0) {
                refresh(item)
            }
        }

        /** The equalizer sheet shown in this fragment manager, if one is. */
        @JvmStatic
        fun fromFragmentManager(fragmentManager: FragmentManager?): Any? {
            return fragmentManager?.findFragmentByTag(TAG)
        }

        /** The text of a preset config file, or null when it can't be read. */
        @JvmStatic
        fun readConfig(file: File?): String? {
            if (file == null || !file.isFile) {
                return null
            }
            return try {
                file.readText()
            } catch (e: java.io.IOException) {
                LogUtil2.error(TAG, "readConfig " + file.name, e)
                null
            }
        }

        @JvmStatic
        fun logMessage(mode: Int): String {
            return "onEqualizerModeChanged mode=$mode"
        }
    }
}
