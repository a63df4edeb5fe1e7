/*
 * Builds a detail page row that lists the handhelds the earphone is paired with, in a RecyclerView
 * inside the row's own layout. The constructor connects the adapter's taps to onElementClick. It
 * then observes the earphone's multi-connect data, its handheld info and its connection state
 * through observer objects, and asks ApiClient for a silent refresh. List changes are stored in
 * mElements and reach the adapter through updateDeviceList, which also hides the row when the list
 * is empty. Tapping a handheld opens a confirm dialog, and only one dialog can be open at a time.
 */
package com.oplus.melody.ui.component.detail.multiconnection

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.earphone3.ApiClient
import app.melody.dispatch.CallbackDispatcher2
import app.melody.settings.SwitchCallback
import app.observer.ItemStateObserver
import app.observer.ItemValueObserver
import app.observer.MultiDevicesAdapter
import com.coui.appcompat.preference.COUIPreference
import com.oplus.melody.R
import com.oplus.melody.btsdk.api.data.HandheldDeviceInfo
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Detail row listing the handhelds (phones, tablets, computers) the earphone is paired with.
 * Tapping one connects it, or disconnects it when it is connected.
 */
class MultiDevicesManagerItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIPreference(context) {

    /** Told when a handheld of the list is tapped. */
    fun interface ItemListener {
        fun onItemClick(element: MultiConnectStateDTO.Element)
    }

    private val mViewModel: DetailMainViewModel = viewModel
    private val mContext: Context = context
    /**
     * Holds clones of mElements, submitted by updateDeviceList, and is attached to the
     * RecyclerView when the row is bound.
     */
    val mAdapter = MultiDevicesAdapter(context)

    /** The handhelds as last reported. */
    var mElements: List<MultiConnectStateDTO.Element> = emptyList()

    /** The handheld this app runs on, as the earphone knows it. */
    var mHandheldInfo: HandheldDeviceInfo? = null

    /** Whether multi-device connection is on. */
    var mSwitchOn = false

    /**
     * The confirm dialog while it is open; its dismiss listener clears this field, and
     * onElementClick checks it to ignore taps while a dialog shows.
     */
    var mDialog: AlertDialog? = null

    /**
     * Read from the view model on every access, so it always matches the detail page's current
     * address.
     */
    val address: String
        get() = mViewModel.macAddress

    init {
        setTitle(R.string.melody_ui_multi_devices_manager_title)
        // This layout supplies the RecyclerView that onBindViewHolder looks up.
        layoutResource = R.layout.melody_ui_preference_multi_devices_manager
        mAdapter.itemListener = ItemListener { element -> onElementClick(this, element) }
        val api = ApiClient.getInstance()
        api.getLiveData(viewModel.macAddress).observe(lifecycleOwner, ItemStateObserver(this, 0))
        api.observeHandheldDeviceInfo(viewModel.macAddress, true).observe(lifecycleOwner, ItemValueObserver(this, 0))
        viewModel.connectionStateOf(viewModel.macAddress).observe(lifecycleOwner, ItemStateObserver(this, 1))
        // Requests a refresh of the earphone's data at construction, after all three observers are
        // registered.
        api.refreshSilently(viewModel.macAddress)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // A layout without the list view leaves the row as the superclass bound it.
        val list = holder.findViewById(R.id.melody_ui_multi_devices_list) as RecyclerView? ?: return
        // The layout manager and adapter are set only when this view doesn't already use mAdapter,
        // so rebinding the same view keeps its items and scroll position.
        if (list.adapter !== mAdapter) {
            list.layoutManager = LinearLayoutManager(mContext)
            list.adapter = mAdapter
        }
    }

    companion object {
        private const val TAG = "MultiDevicesManagerItem"

        /** Tapping a connected handheld asks to disconnect it, any other asks to connect it. */
        private fun onElementClick(item: MultiDevicesManagerItem, element: MultiConnectStateDTO.Element) {
            LogUtil2.debug(TAG, describeElement(element))
            // A tap while a dialog shows is ignored, so at most one confirm dialog is open.
            if (item.mDialog?.isShowing == true) {
                return
            }
            // State 2 counts as connected: such a handheld gets the disconnect message and action
            // 2, and any other state gets the connect message and action 1. For example, a tapped
            // element in state 0 sends sendConnectAction(address, 1, element.address, false).
            val connected = element.connectionState == 2
            val message = item.mContext.getString(
                if (connected) R.string.melody_ui_multi_devices_disconnect_message else R.string.melody_ui_multi_devices_connect_message,
                element.deviceName
            )
            // OK sends the action and dismisses, and Cancel only dismisses; both end in the
            // dismiss listener, which sets mDialog back to null.
            item.mDialog = AlertDialog.Builder(item.mContext)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    ApiClient.getInstance().sendConnectAction(item.address, if (connected) 2 else 1, element.address, false)
                    dialog.dismiss()
                }
                .setNegativeButton(android.R.string.cancel) { dialog, which -> onDialogClick(dialog, which) }
                .setOnDismissListener { item.mDialog = null }
                .show()
        }

        /** Opens the multiple connection screen. */
        @JvmStatic
        fun onItemClick(item: MultiDevicesManagerItem, view: View) {
            val routeBuilder = RouteBuilder.create("/ui/multi_connect")
            routeBuilder.addExtra("device_mac_info", item.address)
            routeBuilder.addExtra("device_name", item.mViewModel.deviceName)
            routeBuilder.addExtra("product_id", item.mViewModel.productId)
            routeBuilder.addExtra("route_from", "DetailMainFragment")
            routeBuilder.navigate(view.context)
        }

        @JvmStatic
        fun onDialogClick(dialog: DialogInterface, which: Int) {
            LogUtil2.debug(TAG, "onDialogClick which=$which")
            dialog.dismiss()
        }

        @JvmStatic
        fun onObveToStateChanged(item: MultiDevicesManagerItem, state: MultiConnectStateDTO?) {
            onDeviceListChanged(item, state?.elements)
        }

        @JvmStatic
        fun onDeviceListChanged(item: MultiDevicesManagerItem, elements: List<*>?) {
            // Entries that aren't elements are dropped, and a null list becomes empty, which hides
            // the row.
            item.mElements = elements?.filterIsInstance<MultiConnectStateDTO.Element>() ?: emptyList()
            updateDeviceList(item)
        }

        @JvmStatic
        fun updateDeviceList(item: MultiDevicesManagerItem) {
            // Each element is cloned before it reaches the adapter, so the adapter's list never
            // shares element objects with mElements.
            item.mAdapter.submitList(item.mElements.map { it.clone() as MultiConnectStateDTO.Element })
            // The row is visible only while at least one handheld is listed.
            item.isVisible = item.mElements.isNotEmpty()
        }

        /** One handheld changed its connection: the list shows the new state. */
        @JvmStatic
        fun onConnectStateChanged(item: MultiDevicesManagerItem, element: MultiConnectStateDTO.Element?) {
            // A null element leaves the list unchanged.
            if (element == null) {
                return
            }
            // Elements are matched by address. An element whose address isn't listed is not added,
            // and every listed entry with that address is replaced. For example, with [A state 0,
            // B state 2], an update for A in state 2 gives [A state 2, B state 2].
            item.mElements = item.mElements.map { if (it.address == element.address) element else it }
            updateDeviceList(item)
        }

        /** The earphone's connection changed: the list is read again. */
        @JvmStatic
        fun updateDeviceConnectState(item: MultiDevicesManagerItem, info: Any?) {
            // The info argument isn't used; only a silent refresh of the earphone's data is
            // requested.
            ApiClient.getInstance().refreshSilently(item.address)
        }

        /** The row is usable only while the device's connection state is 2. */
        @JvmStatic
        fun onStateValueChanged(item: MultiDevicesManagerItem, state: Int?) {
            // A null state disables the row.
            item.isEnabled = state == 2
        }

        @JvmStatic
        fun onHandheldDeviceInfoChanged(item: MultiDevicesManagerItem, info: HandheldDeviceInfo?) {
            item.mHandheldInfo = info
            // Storing the info leads to a full resubmit of mElements; updateDeviceList itself
            // doesn't read the info.
            updateView(item)
        }

        @JvmStatic
        fun onTextChanged(item: MultiDevicesManagerItem, text: String?) {
            // A null text clears the summary.
            item.summary = text
        }

        @JvmStatic
        fun updateView(item: MultiDevicesManagerItem) {
            updateDeviceList(item)
        }

        @JvmStatic
        fun updateSwitchState(item: MultiDevicesManagerItem, enabled: Boolean) {
            // Only records the flag, which describeState reports; nothing on screen changes here.
            item.mSwitchOn = enabled
        }

        @JvmStatic
        fun onEarphoneChanged(item: MultiDevicesManagerItem, earphone: EarphoneDTO?) {
            // Enabled only for a known earphone at connection state 2.
            item.isEnabled = earphone != null && earphone.connectionState == 2
        }

        @JvmStatic
        fun onEarphoneChanged(item: MultiDevicesManagerItem, earphone: EarphoneDTO?, error: Throwable?): Any {
            // An error is only logged and leaves the row unchanged; Unit is returned in both
            // cases.
            if (error != null) {
                LogUtil2.error(TAG, "getEarphone", error)
            } else {
                onEarphoneChanged(item, earphone)
            }
            return Unit
        }

        /** The switch of the row turns multi-device connection on or off. */
        @JvmStatic
        fun onGoldHearingToggled(item: MultiDevicesManagerItem, checked: Boolean) {
            // The flag is set before the request is sent, and this method never sets it back.
            item.mSwitchOn = checked
            ApiClient.getInstance().setEnabled(item.address, checked)
        }

        @JvmStatic
        fun onGoldHearingAction(item: MultiDevicesManagerItem) {
            // Unlike onItemClick, this route carries only the address extra.
            val routeBuilder = RouteBuilder.create("/ui/multi_connect")
            routeBuilder.addExtra("device_mac_info", item.address)
            routeBuilder.navigate(item.mContext)
        }

        @JvmStatic
        fun onRequestFailed(error: Throwable?): Any? {
            // Logs the error and always returns null.
            LogUtil2.error(TAG, "request", error)
            return null
        }

        @JvmStatic
        fun handleValueChanged(callback: SwitchCallback, value: Any?) {
            callback.invoke(value)
        }

        @JvmStatic
        fun invokeDispatcher(callback: CallbackDispatcher2, result: Any?, error: Any?) {
            callback.invoke(result, error)
        }

        @JvmStatic
        fun describe(item: MultiDevicesManagerItem, message: String): String = message + ", " + describeState(item)

        /**
         * The address is masked before it is logged, and the device count is the size of mElements
         * as last stored.
         */
        @JvmStatic
        fun describeState(item: MultiDevicesManagerItem): String =
            "address=" + LogUtil2.maskAddress(item.address) + ", devices=" + item.mElements.size + ", switchOn=" + item.mSwitchOn

        @JvmStatic
        fun describeElement(element: MultiConnectStateDTO.Element?): String =
            "element address=" + LogUtil2.maskAddress(element?.address) + ", state=" + element?.connectionState + ", current=" + element?.isCurrentDevice

        @JvmStatic
        fun describeTime(timestamp: Long): String =
            "createTime=" + SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(timestamp))

        @JvmStatic
        fun logMessage(value: Int): String = "multi device state=$value"

        /**
         * The value is masked as an address before it goes into the log text.
         */
        @JvmStatic
        fun buildLogMessage(value: String?): String = "multi device " + LogUtil2.maskAddress(value)

        @JvmStatic
        fun stateLogMessage(enabled: Boolean): String = "multi device connection enabled=$enabled"
    }
}
