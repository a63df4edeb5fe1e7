/*
 * Shows the more settings page as a list of preference rows. onCreatePreferences gets the page's
 * view model and an empty screen, then passes the address, product id and name from the fragment's
 * arguments to the view model. onViewCreated observes the view model's row names and connection
 * state. Each batch of names rebuilds the screen from scratch through createItem, and a connection
 * state of 3 closes the hosting activity.
 */
package com.oplus.melody.ui.component.detail.moresetting

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.base.PreferenceListFragment
import com.oplus.melody.ui.component.detail.swiftpair.SwiftPairItem
import com.oplus.melody.ui.component.detail.taplevelsetting.TapLevelSettingItem
import com.oplus.melody.ui.component.detail.weardetection.ChannelSwitchItem
import com.oplus.melody.ui.component.detail.weardetection.SmartPlayItem
import com.oplus.melody.ui.component.detail.popup.ReconnectPopupItem

/**
 * The more settings page: the rows that [MoreSettingItem.buildItems] lists for the device, each
 * built on the page's [MoreSettingViewModel].
 */
class MoreSettingFragment : PreferenceListFragment() {
    lateinit var viewModel: MoreSettingViewModel

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Scoped to this fragment, so the same view model survives configuration changes, while
        // init still runs on every onCreatePreferences.
        viewModel = ViewModelProvider(this)[MoreSettingViewModel::class.java]
        preferenceScreen = preferenceManager.createPreferenceScreen(requireContext())
        val args = arguments
        // A missing argument, or missing arguments altogether, become empty strings, so init
        // always gets non-null values.
        viewModel.init(
            args?.getString("device_mac_info").orEmpty(),
            args?.getString("product_id").orEmpty(),
            args?.getString("device_name").orEmpty()
        )
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Both observers are tied to the view lifecycle, so they stop with the view and are not
        // stacked when the view is created again.
        viewModel.moreItems.observe(viewLifecycleOwner) { items -> showItems(items) }
        viewModel.getConnectionState().observe(viewLifecycleOwner) { state ->
            // The page closes when the device is gone (state 3).
            if (state == 3) {
                activity?.finish()
            }
        }
    }

    private fun showItems(items: List<String>) {
        val screen = preferenceScreen ?: return
        // All rows are removed first, so each emission replaces the list instead of appending to
        // it; with no screen nothing is shown.
        screen.removeAll()
        for (name in items) {
            val item = createItem(name, requireContext(), viewModel, viewLifecycleOwner)
            // A name createItem doesn't know is logged and skipped, and the remaining rows still
            // show.
            if (item == null) {
                LogUtil2.warn(TAG, "showItems, no row for $name")
                continue
            }
            screen.addPreference(item)
        }
    }

    private fun createItem(name: String, context: Context, model: MoreSettingViewModel, owner: LifecycleOwner): Preference? {
        // Each known name maps to one row type, all built on the same view model and view
        // lifecycle owner; any other name gives null.
        return when (name) {
            MoreSettingItem.SMART_PLAY -> SmartPlayItem(context, model, owner)
            MoreSettingItem.CHANNEL_SWITCH -> ChannelSwitchItem(context, model, owner)
            MoreSettingItem.SWIFT_PAIR -> SwiftPairItem(context, model, owner)
            MoreSettingItem.RECONNECT_POPUP -> ReconnectPopupItem(context, model, owner)
            MoreSettingItem.TAP_LEVEL_SETTING -> TapLevelSettingItem(context, model, owner)
            else -> null
        }
    }

    companion object {
        private const val TAG = "MoreSettingFragment"
    }
}
