package com.oplus.melody.ui.component.detail.dress

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.preference.Preference
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.DetailMainViewModel

/**
 * Settings row of the detail page that opens the personal dress screen of the device; it is
 * usable while the earphone supports dresses, and tells when a dress can be tried on for free.
 */
class PersonalDressItem(
    context: Context,
    detailMainViewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {

    /** Whether the dress switch of the earphone is on. */
    var switchOn = true
        private set
    var tryOnFree = false
        private set
    private var connectionState: Int? = null

    init {
        setTitle(R.string.melody_ui_personal_dress_title)
        setOnPreferenceClickListener { onItemClick(detailMainViewModel, this, context, it) }
        detailMainViewModel.connectionStateOf(detailMainViewModel.macAddress).observe(lifecycleOwner) { state ->
            onValueChanged(this, null, state)
        }
    }

    companion object {
        const val ITEM_NAME = "PersonalDress"
        const val TAG = "PersonalDressItem"

        /** Opens "/ui/dress" for the device of the detail page; true marks the click handled. */
        @JvmStatic
        fun onItemClick(viewModel: DetailMainViewModel, item: PersonalDressItem, context: Context, preference: Preference): Boolean {
            val routeBuilder = RouteBuilder.create("/ui/dress")
            routeBuilder.addExtra("device_mac_info", viewModel.macAddress)
            routeBuilder.addExtra("device_name", viewModel.deviceName)
            routeBuilder.addExtra("product_id", viewModel.productId)
            routeBuilder.addExtra("product_color", viewModel.productColor.toString())
            routeBuilder.addExtra("route_from", "DetailMainFragment")
            routeBuilder.navigate(context)
            return true
        }

        /** The dress list was refreshed: the row shows again with its current state. */
        @JvmStatic
        fun onDressRefresh(item: PersonalDressItem, unit: Unit) {
            item.summary = if (item.tryOnFree) item.context.getString(R.string.melody_ui_personal_dress_try_on_free) else null
            item.notifyChanged()
        }

        /** Whether the earphone supports dresses decides if the row shows at all. */
        @JvmStatic
        fun onDressStateChanged(item: PersonalDressItem, liveData: MediatorLiveData<*>, supported: Boolean?) {
            item.isVisible = supported == true
        }

        /** The connection state (2 connected) decides if the row can be used. */
        @JvmStatic
        fun onValueChanged(item: PersonalDressItem, liveData: MediatorLiveData<*>?, state: Int?) {
            item.connectionState = state
            item.isEnabled = state == 2 && item.switchOn
        }

        @JvmStatic
        fun updateTryOnFreeResource(item: PersonalDressItem, liveData: MediatorLiveData<Any?>, checked: Boolean) {
            item.tryOnFree = checked
            onDressRefresh(item, Unit)
        }

        @JvmStatic
        fun updateSwitchState(item: PersonalDressItem, on: Boolean) {
            item.switchOn = on
            if (!on) {
                item.isEnabled = false
            } else {
                onValueChanged(item, null, item.connectionState)
            }
        }
    }
}
