package com.oplus.melody.ui.component.control

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import app.dispatch3.MultiListener
import com.coui.appcompat.preference.COUICheckBoxPreference
import com.coui.appcompat.preference.COUIPreferenceCategory
import com.oplus.melody.ui.component.control.dialog.MultiSelectVO
import com.oplus.melody.ui.base.PreferenceListFragment
import device.control.preference.DeviceControlPreferenceUtils

/**
 * The page where the entries of a multi-select control (its [multiSelectVO], from the arguments
 * under "multi_select_data") are picked as checkboxes. The chosen keys live in the ear control
 * view model of the activity, [countPreference] tells how many are chosen, and a checkbox change
 * goes through MultiListener kind 3, which keeps at least the minimum count chosen.
 */
class CustomNoisePreferenceFragment : PreferenceListFragment() {
    @JvmField var multiSelectVO: MultiSelectVO? = null
    @JvmField var mViewModel: EarControlViewModel? = null
    @JvmField var countPreference: Preference? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = requireContext()
        val vo = arguments?.let { BundleCompat.getParcelable(it, "multi_select_data", MultiSelectVO::class.java) }
        multiSelectVO = vo
        val viewModel = ViewModelProvider(requireActivity())[EarControlViewModel::class.java]
        mViewModel = viewModel
        val screen = preferenceManager.createPreferenceScreen(context)
        preferenceScreen = screen
        val category = COUIPreferenceCategory(context)
        screen.addPreference(category)
        val chosen = vo?.chooseValueList.orEmpty()
        viewModel.selectedKeys.clear()
        viewModel.selectedKeys.addAll(chosen)
        val entries = vo?.entries.orEmpty()
        val values = vo?.entryValues.orEmpty()
        for (i in 0 until minOf(entries.size, values.size)) {
            val checkBox = COUICheckBoxPreference(context)
            checkBox.key = values[i]
            checkBox.title = entries[i]
            checkBox.isPersistent = false
            checkBox.isChecked = values[i] in chosen
            checkBox.onPreferenceChangeListener = MultiListener(3, this)
            category.addPreference(checkBox)
        }
        val count = Preference(context)
        count.isSelectable = false
        count.title = DeviceControlPreferenceUtils.getCountDescription(chosen.size, context)
        screen.addPreference(count)
        countPreference = count
    }
}
