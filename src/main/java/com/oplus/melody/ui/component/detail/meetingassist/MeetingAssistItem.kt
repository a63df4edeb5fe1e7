/*
 * Builds the detail page row for the meeting assistant. Its title, click listener and enabled
 * state come from the detail page's view model. The constructor observes the device's connection
 * state for as long as lifecycleOwner lives and passes each value to onStatusChanged. A tap builds
 * a route to the meeting assistant screen that carries the device's address, name, product id and
 * color.
 */
package com.oplus.melody.ui.component.detail.meetingassist

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import app.callback2.CallbackDispatcher

/**
 * Detail row that opens the meeting assistant screen.
 */
class MeetingAssistItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {
    /**
     * Kept so the static click handler in the companion can read the device's address, name,
     * product id and color when the row is tapped.
     */
    private val mViewModel: DetailMainViewModel

    init {
        mViewModel = viewModel
        setTitle(R.string.melody_ui_meeting_assist_title)
        onPreferenceClickListener = CallbackDispatcher(0, this, context)
        // The observer is tied to lifecycleOwner, so states are delivered only while that owner is
        // active, and it stops when the owner is destroyed.
        viewModel.connectionStateOf(viewModel.macAddress).observe(lifecycleOwner) { state ->
            onStatusChanged(this, state)
        }
    }

    companion object {
        /** Opens the meeting assistant screen for the device of the detail page. */
        @JvmStatic
        fun onItemClick(item: MeetingAssistItem, context: Context, preference: Preference): Boolean {
            val viewModel = item.mViewModel
            val routeBuilder = RouteBuilder.create("/ui/meeting_assist")
            routeBuilder.addExtra("device_mac_info", viewModel.macAddress)
            routeBuilder.addExtra("device_name", viewModel.deviceName)
            routeBuilder.addExtra("product_id", viewModel.productId)
            // productColor goes into the route as a string, so the receiving screen gets it as
            // text rather than as a number.
            routeBuilder.addExtra("product_color", viewModel.productColor.toString())
            // route_from names the detail page as the screen's origin.
            routeBuilder.addExtra("route_from", "DetailMainFragment")
            routeBuilder.navigate(context)
            return true
        }

        /** The row is usable only while the device's connection state is 2. */
        @JvmStatic
        fun onStatusChanged(item: MeetingAssistItem, state: Int?) {
            // A null state is not 2, so the row stays disabled until a state arrives.
            item.isEnabled = state == 2
        }
    }
}
