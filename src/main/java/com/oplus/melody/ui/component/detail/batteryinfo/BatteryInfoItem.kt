/*
 * Shows one earphone's battery and connection state as a preference row backed by an
 * IoTLinkWidget, with a reconnect action. onBindViewHolder finds and styles the widget, takes a
 * TurnOnBluetoothDialogHelper from the hosting BaseActivity, wires the reconnect listener and, on
 * the first bind only, subscribes to the repository's earphone LiveData for the view model's
 * address. Each emission goes to onEarphoneDataChanged, which calls one of the widget's b, c or a
 * methods by connection state. A reconnect click sets mIsClickReconnectResult, and a later
 * emission with state 5 turns that flag into a one-time failure toast. onDestroy dismisses the
 * helper's dialog and drops the listener.
 */
package com.oplus.melody.ui.component.detail.batteryinfo

import D4.LiveDataUtils
import H7.CompatibleDialogClickListener
import H7.CompatibleDialogHolder
import app.dispatch4.TurnOnBluetoothDialogHelper
import X4.BluetoothHelper
import app.detail.DetailPageLifecycle
import a6.BatteryInfoViewModel
import a6.EarphoneInfoMapper
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.oplus.iotui.IoTLinkWidget
import com.oplus.melody.R
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.EarphoneTypeUtils
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.common.util.ToastUtils
import com.oplus.melody.leaudio.model.LeAudioRepository
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.ui.base.BaseActivity
import app.theme3.ThemeAttrUtil
import androidx.appcompat.app.AlertDialog
import i6.EarphoneInfo
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import q3.StateLinkTextItem
import u5.AppConfig

class BatteryInfoItem(context: Context, @JvmField var mViewModel: BatteryInfoViewModel, @JvmField var mLifecycleOwner: LifecycleOwner) : Preference(context), DetailPageLifecycle {
    /**
     * Holds the latest emitted EarphoneInfo and is replaced on every emission.
     */
    private var mEarphone: EarphoneInfo? = null
    /**
     * Set only when the button sends a reconnect request directly; cleared when a later emission
     * reports state 2 or state 5, so one click yields at most one failure toast.
     */
    private var mIsClickReconnectResult = false
    /**
     * Guards the LiveData subscription and the U call, so rebinding the row does not add more
     * observers.
     */
    private var hasObserve = false

    /**
     * Assigned in onBindViewHolder; every render path dereferences it with !!, which holds because
     * the observer is registered only after this assignment.
     */
    private var mLinkActionView: IoTLinkWidget? = null
    private var mPercent: String? = null
    /**
     * Null when no BaseActivity wraps the context or its tag holds nothing; reconnecting then
     * falls back to a toast.
     */
    private var mTurnOnBluetoothDialogHelper: TurnOnBluetoothDialogHelper? = null

    init {
        // The layout must contain melody_ui_link_action_cell as an IoTLinkWidget, because
        // onBindViewHolder casts it.
        layoutResource = R.layout.melody_ui_layout_item_battery_info
    }

    /**
     * Returns true when it showed the compatibility dialog or found one already showing, telling
     * the caller to stop; returns false when productId or address is empty, or when DeviceUtils.f
     * gives -1 and LE Audio is not open for the address.
     */
    private fun checkShowCompatibleDialog(): Boolean {
        if (TextUtils.isEmpty(mViewModel.productId) || TextUtils.isEmpty(mViewModel.address)) return false
        val runningMode = DeviceUtils.f(mViewModel.productId, AppConfig.j().k())
        if (runningMode == -1 && !LeAudioRepository.instance.isLeAudioOpen(mViewModel.address)) {
            return false
        }

        val context = context
        val address = mViewModel.address

        val dialog = CompatibleDialogHolder.a
        // A dialog already showing through the shared holder counts as handled, so repeated taps
        // do not stack dialogs.
        if (dialog?.isShowing == true) return true
        var resultCode = runningMode
        val title: String
        val message: String
        val action: String
        // With code -1 this branch can only be reached while LE Audio is open, so the code becomes
        // 2 with the LE Audio texts; any other running mode, e.g. 1, keeps its value and uses the
        // leave texts.
        if (LeAudioRepository.instance.isLeAudioOpen(address) && resultCode == -1) {
            resultCode = 2
            title = context.resources.getString(R.string.melody_ui_compatible_turn_off_le_audio_title)
            message = ""
            action = context.resources.getString(R.string.melody_ui_compatible_turn_off_le_audio_whether_disconnect)
        } else {
            title = context.resources.getString(R.string.melody_ui_compatible_leave_dialog_title)
            message = context.resources.getString(R.string.melody_ui_compatible_leave_dialog_body)
            action = context.resources.getString(R.string.melody_ui_compatible_leave_dialog_action)
        }
        val builder = AlertDialog.Builder(context)
        // The LE Audio branch leaves the message empty, so that dialog gets no body text.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title)
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message)
        }
        // The result code goes to the positive-button listener inside a Ref.IntRef, together with
        // the address, the context and 0.
        builder.setPositiveButton(action, CompatibleDialogClickListener(Ref.IntRef().apply {
            element = resultCode
        }, address, context, 0))
        builder.setNegativeButton(R.string.melody_ui_common_cancel, null)
        val dialog2 = builder.create()
        // Storing the dialog in the shared holder is what the isShowing check above reads on the
        // next call.
        CompatibleDialogHolder.a = dialog2
        dialog2?.show()
        return true
    }

    /**
     * Icon 0 is used for the single-earbud layout; the other paths pass a left, right or box
     * drawable.
     */
    private fun createStateLinkTextItem(iconResId: Int, batteryLevel: Int, isCharging: Boolean): StateLinkTextItem {
        val stateLinkTextItem = StateLinkTextItem()
        stateLinkTextItem.a = iconResId
        stateLinkTextItem.b = batteryLevel
        stateLinkTextItem.c = isCharging
        return stateLinkTextItem
    }

    /**
     * Order matters: the compatibility dialog (only when DeviceUtils.q holds) comes first, then
     * the Bluetooth check, then the reconnect request.
     */
    private fun onReconnectButtonClicked(context: Context, cell: View?) {
        if (DeviceUtils.q(context) && checkShowCompatibleDialog()) return
        if (!BluetoothHelper.a().n()) {
            if (mTurnOnBluetoothDialogHelper != null) {
                // Reconnect once the user has turned Bluetooth on from the dialog
                mTurnOnBluetoothDialogHelper!!.b({ isEnabled: Boolean ->
                    if (isEnabled) {
                        EarphoneRepository.J().l(mViewModel.address)
                    }
                }, mTurnOnBluetoothDialogHelper!!.a("melody_ui_one_space_dialog_bluetooth_open_message2"))
                // In this path mIsClickReconnectResult stays false, so a failed reconnect started
                // from the dialog shows no failure toast.
                return
            }
            ToastUtils.show(context, context.getString(R.string.melody_ui_connect_error_turn_on_bluetooth))
            return
        }
        // The flag is set before the request so that the emission reporting state 5 can be matched
        // to this click.
        mIsClickReconnectResult = true
        EarphoneRepository.J().l(mViewModel.address)
    }

    /**
     * SPP devices read connectionState and left, right and box levels with their charging flags;
     * other devices read headsetConnectionState and headset levels with charging always false.
     * State 2 passes a list to b, state 1 calls c with the connecting text, and any other state
     * calls a with the reconnect text.
     */
    private fun onEarphoneDataChanged(earphone: EarphoneInfo) {
        if (LogUtils.isDebug()) {
            LogUtils.d(TAG, "onEarphoneDataChanged newEarphone = $earphone")
        }
        val context = context
        mEarphone = earphone
        if (mEarphone!!.isSpp) {
            val connectionState: Int = mEarphone!!.connectionState
            val isConnected: Boolean = connectionState == 2
            if (isConnected) {
                mIsClickReconnectResult = false
                // When EarphoneTypeUtils.k holds, only the left level is used, under the
                // left-earbud title with true; a level of 0 or below pushes nothing, so the widget
                // keeps its previous content.
                if (EarphoneTypeUtils.k(mEarphone!!.type)) {
                    if (mEarphone!!.leftBattery > 0) {
                        val stateItems = ArrayList<StateLinkTextItem?>()
                        stateItems.add(createStateLinkTextItem(0, mEarphone!!.leftBattery, mEarphone!!.isLeftCharging))
                        mLinkActionView!!.b(context.getString(R.string.melody_ui_earphone_battery_spp_left_earbud), stateItems, true)
                    }
                } else {
                    val stateItems = ArrayList<StateLinkTextItem?>()
                    // Each part is added only when its level is above 0, e.g. left 80, right 0,
                    // box 55 gives two items, and the list may be empty.
                    if (mEarphone!!.leftBattery > 0) {
                        stateItems.add(createStateLinkTextItem(R.drawable.melody_ui_left_earphone_big, mEarphone!!.leftBattery, mEarphone!!.isLeftCharging))
                    }
                    if (mEarphone!!.rightBattery > 0) {
                        stateItems.add(createStateLinkTextItem(R.drawable.melody_ui_right_earphone_big, mEarphone!!.rightBattery, mEarphone!!.isRightCharging))
                    }
                    if (mEarphone!!.boxBattery > 0) {
                        stateItems.add(createStateLinkTextItem(R.drawable.melody_ui_earphone_box, mEarphone!!.boxBattery, mEarphone!!.isBoxCharging))
                    }
                    mLinkActionView!!.b(null, stateItems, false)
                }
            } else if (connectionState == 1) {
                mLinkActionView!!.c(context.getString(R.string.melody_ui_earphone_battery_title), context.getString(R.string.melody_ui_earphone_battery_connecting))
            } else {
                // The failure toast needs both an own click and state 5, and appears only when
                // DeviceUtils.s holds or the package name matches.
                if (mIsClickReconnectResult && connectionState == 5) {
                    mIsClickReconnectResult = false
                    if (DeviceUtils.s(context) || "com.heytap.headset" == context.packageName) {
                        ToastUtils.show(context, context.getString(R.string.melody_ui_earphone_battery_reconnect_failed))
                    }
                }
                mLinkActionView!!.a(context.getString(R.string.melody_ui_earphone_battery_title), context.getString(R.string.melody_ui_earphone_battery_reconnect))
            }
        } else {
            var connectionState = mEarphone!!.headsetConnectionState
            // A state other than 2 or 4 is raised to 2 when the repository's Z returns true for
            // the address; state 4 is never overridden.
            if (connectionState != 2 && connectionState != 4 && EarphoneRepository.J().Z(mViewModel.address)) {
                connectionState = 2
            }
            if (connectionState == 2) {
                mIsClickReconnectResult = false
                if (EarphoneTypeUtils.k(mEarphone!!.type)) {
                    val stateItems = ArrayList<StateLinkTextItem?>()
                    // Unlike the SPP path, this always pushes a list, using a blank
                    // StateLinkTextItem when the left level is 0 or below.
                    if (mEarphone!!.headsetLeftBattery > 0) {
                        stateItems.add(createStateLinkTextItem(0, mEarphone!!.headsetLeftBattery, false))
                    } else {
                        stateItems.add(StateLinkTextItem())
                    }
                    mLinkActionView!!.b(context.getString(R.string.melody_ui_earphone_battery_spp_left_earbud), stateItems, true)
                } else {
                    val stateItems = ArrayList<StateLinkTextItem?>()
                    if (mEarphone!!.headsetLeftBattery > 0) {
                        stateItems.add(createStateLinkTextItem(R.drawable.melody_ui_left_earphone_big, mEarphone!!.headsetLeftBattery, false))
                    }
                    if (mEarphone!!.headsetRightBattery > 0) {
                        stateItems.add(createStateLinkTextItem(R.drawable.melody_ui_right_earphone_big, mEarphone!!.headsetRightBattery, false))
                    }
                    if (mEarphone!!.headsetBoxBattery > 0) {
                        stateItems.add(createStateLinkTextItem(R.drawable.melody_ui_earphone_box, mEarphone!!.headsetBoxBattery, false))
                    }
                    mLinkActionView!!.b(null, stateItems, false)
                }
            } else if (connectionState == 1) {
                mLinkActionView!!.c(context.getString(R.string.melody_ui_earphone_battery_title), context.getString(R.string.melody_ui_earphone_battery_connecting))
            } else {
                if (mIsClickReconnectResult && connectionState == 5) {
                    mIsClickReconnectResult = false
                    if (DeviceUtils.s(context) || "com.heytap.headset" == context.packageName) {
                        ToastUtils.show(context, context.getString(R.string.melody_ui_earphone_battery_reconnect_failed))
                    }
                }
                mLinkActionView!!.a(context.getString(R.string.melody_ui_earphone_battery_title), context.getString(R.string.melody_ui_earphone_battery_reconnect))
            }
        }
        // Runs after every branch, so the widget redraws whichever of a, b or c was called.
        mLinkActionView!!.invalidate()
    }

    /**
     * Runs on each bind: styling and the listener are reapplied every time, but the subscription
     * happens once.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        val context = context
        mPercent = context.getString(R.string.melody_ui_battery_percent)
        // The cast throws if the view is missing or of another type.
        mLinkActionView = holder.findViewById(R.id.melody_ui_link_action_cell) as IoTLinkWidget
        mLinkActionView!!.setTitleTextAppearance(R.style.Melody_Ui_CardTitle_Normal)
        mLinkActionView!!.setTitleTextColor(ThemeAttrUtil.getThemeColor(context, R.attr.couiColorLabelPrimary, 0))
        // linkingCell may be null, in which case its styling is skipped.
        if (mLinkActionView!!.linkingCell != null) {
            mLinkActionView!!.linkingCell!!.setLinkAgainTextAppearance(R.style.Melody_Ui_CardTitle_Normal)
            mLinkActionView!!.linkingCell!!.setLinkingBodyTextAppearance(R.style.Melody_Ui_CardTitle_Normal)
            mLinkActionView!!.linkingCell!!.setLinkingBodyTextColor(ThemeAttrUtil.getThemeColor(context, R.attr.couiColorLabelTertiary, 0))
            mLinkActionView!!.linkingCell!!.setLinkAgainTextThemeColor(ThemeAttrUtil.getThemeColor(context, R.attr.couiColorLabelNeutral, 0))
            mLinkActionView!!.linkingCell!!.setLinkAgainTextTypeface(Typeface.DEFAULT_BOLD)
        }

        // Walk the wrapper chain up to the first BaseActivity
        val activity: Activity? = generateSequence(context) { if (it is ContextWrapper) it.baseContext else null }.firstOrNull { it is ContextWrapper && it is BaseActivity } as? Activity

        // A BaseActivity whose tag holds no helper yields null here.
        mTurnOnBluetoothDialogHelper = if (activity is BaseActivity) activity.getTag(R.id.melody_ui_turn_on_bluetooth_helper_key) as TurnOnBluetoothDialogHelper? else null

        // The listener captures this bind's context and replaces any earlier listener.
        mLinkActionView!!.setReconnectListener { view -> onReconnectButtonClicked(context, view) }
        if (!hasObserve) {
            hasObserve = true
            // The repository's C stream for the address is mapped with EarphoneInfoMapper(2)
            // through LiveDataUtils.h and b, and is observed with mLifecycleOwner, so delivery
            // follows that owner's lifecycle; U is then called once with the context, address and
            // productId.
            LiveDataUtils.b(LiveDataUtils.h(EarphoneRepository.J().C(mViewModel.address), EarphoneInfoMapper(2)))
                .observe(mLifecycleOwner, Observer<EarphoneInfo> { value -> onEarphoneDataChanged(value) })
            EarphoneRepository.J().U(context, mViewModel.address, mViewModel.productId)
        }
    }

    /**
     * Clears the reconnect listener, whose lambda holds this item; the LiveData observer is not
     * removed here and ends with mLifecycleOwner.
     */
    override fun onDestroy() {
        if (mTurnOnBluetoothDialogHelper != null) {
            mTurnOnBluetoothDialogHelper!!.c?.dismiss()
        }
        mLinkActionView?.setReconnectListener(null)
    }

    companion object {
        const val ITEM_NAME = "batteryInfo"
        private const val TAG = "BatteryInfoItem"
    }
}
