/*
 * Drives a firmware update screen for one earphone. It reads the device address and names from its
 * arguments, observes device, firmware and upgrade-state live data, and shows them in a version
 * card, a title, a tip line, one action button and a progress bar. A check starts a firmware
 * lookup whose outcome reaches onFirmwareVersionFound or showCheckFailed. A confirmed download
 * leads through SppConnectCallback to startUpgrade, whose progress and finish arrive in
 * onFirmwareUpgradeStateChanged. The integer mState and the button's current text together decide
 * what a click does, and mFinish holds the time that delayed results are measured from.
 */
package app.firmware.upgrade

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import app.action.LogMessageSupplier
import app.action.AddressMessageSupplier
import app.action.UpgradeErrorFunction
import app.adapter.MidEndView
import app.anim.TextFadeListener
import app.async.ErrorFactory
import app.async.FeatureOptions
import app.async.LiveDataHelper
import app.async.LiveDataRecord
import app.async.MelodyThreads
import app.bluetooth7.LeAudioConnectHelper
import app.callbacks.KeyedTaskSupplier
import app.callbacks.DiagnosisAnalyzeValueFunction
import app.callbacks.DispatchFunction
import app.callbacks.ProgressLogSupplier
import app.callbacks3.RuntimePermissionHelper
import app.callbacks3.AppBarDividerController
import app.devicecard.AcceptAdapter
import app.debug.messages.ActionRunnable
import app.device.DeviceInfo2
import app.devicecard.CommonLogSupplier
import app.devicecard.ObserverDispatcher
import app.devicecard4.WhitelistRepository
import app.control.DialogClickListener
import app.dispatch.ActionDispatcher
import app.melody.settings.SettingsValueFunction
import app.dispatch4.EarphoneActionTask
import app.dispatch4.PositiveDialogClickListener
import app.firmware.FirmwareRepository
import app.func.ZeroArgFunction
import app.permission.ui.DialogBuilder
import app.logging2.LogMessageSupplier2
import app.logs.GetMarginLogSupplier
import app.melody.dispatch.SwitchFunction
import app.observer.ChangeDispatcher
import app.ai.helpers.OperatorUtils
import app.states.StateLogSupplier
import app.upgrade.UpgradeResultConsumer
import app.util.SharedUtils
import app.viewmodel.UpgradeObserverFunction
import com.coui.appcompat.cardlist.COUICardListHelper
import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout
import com.coui.appcompat.progressbar.COUIInstallLoadProgress
import com.oplus.melody.R
import app.logging.LogHelper
import com.oplus.melody.common.util.ActivityUtils
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.DaemonServiceUtils
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.EventReporter
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.ServiceUtils
import com.oplus.melody.diagnosis.manual.lightcheck.DiagnosisCallbackConsumer
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.model.repository.firmware.FirmwareDTO
import com.oplus.melody.model.repository.firmware.FirmwareUpgradeStateDTO
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.base.BaseUiHelper
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.FirmwareUpgradeViewModel
import com.oplus.melody.ui.widget.MelodySwitchPreference
import dispatch.DispatchRunnable
import java.text.NumberFormat
import java.util.Locale
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ForkJoinPool
import kotlin.jvm.internal.Ref

/**
 * 固件更新 Fragment
 */
class FirmwareUpgradeFragment : BaseNetworkFragment(), View.OnClickListener {

    /**
     * Inflated layout root; set in onCreateView, and every child view in onViewCreated is looked
     * up from it.
     */
    lateinit var mRootView: View
    /**
     * Looked up in the container's root view rather than in this fragment's own layout.
     */
    lateinit var mDividerLine: View

    /*update unit*/
    var mDevice: DeviceInfo2? = null
    lateinit var mUpdateView: ImageView
    lateinit var mNewVersion: TextView
    lateinit var mCurrentVersion: TextView
    lateinit var mUpgradeTitle: TextView
    lateinit var mUpgradeDescribe: TextView
    lateinit var mButtonAction: Button
    var mButtonContainer: LinearLayout? = null
    lateinit var mVersionTips: TextView
    lateinit var mUpgradeProgress: COUIInstallLoadProgress
    var mHandler: Handler? = null
    /**
     * Progress state as the code sets it: 0 after a check finds no newer version or on error 258,
     * 2 when the SPP connection succeeds and startUpgrade is called, 3 while progress arrives, 4
     * after other errors and 5 after a successful finish. On a retry click, values below 2 check
     * again and higher values reopen the download dialog.
     */
    var mState = 0
    /**
     * Version text shown as the new version; kept after a successful finish so it stays displayed,
     * and cleared whenever a check finds no newer version.
     */
    var mFoundVersion: String? = null
    /**
     * SystemClock.elapsedRealtime() taken when a check or an upgrade starts; runAfterMinDelay
     * measures its minimum delay from this value.
     */
    var mFinish = 0L
    var mIsChecking = false
    /**
     * Firmware accepted as newer in onFirmwareVersionFound; SppConnectCallback passes it to
     * startUpgrade and does nothing while it is null.
     */
    var mFirmware: FirmwareDTO? = null
    var mViewModel: FirmwareUpgradeViewModel? = null
    /**
     * Observer handles; each is removed before it is registered again and once more in onDestroy,
     * so no duplicate callbacks remain.
     */
    var mDeviceLiveData: LiveDataRecord<*>? = null
    var mFirmwareLiveData: LiveDataRecord<*>? = null
    var mStateLiveData: LiveDataRecord<FirmwareUpgradeStateDTO>? = null
    /**
     * Three-valued: null before any result, true once the attention card was shown, false once it
     * was collapsed. Each transition runs only on a change of value, and null lets whichever comes
     * first run.
     */
    var mCanShowWarning: Boolean? = null
    /**
     * Minimum battery percent used in the attention text and the low-battery error; replaced in
     * onViewCreated when a whitelist config provides one.
     */
    var mCurrentMinBattery: Int = 30 // 默认最低电量要求

    /**
     * Lets the auto_firmware_update argument trigger at most one automatic click.
     */
    var mCanUpgrade = true

    var deviceName: String? = null
    var productId: String? = null

    /**
     * Loading dialog created by startCheckUpgrade; showCheckFailed dismisses it.
     */
    var timeOutDialog: AlertDialog? = null
    var mDeviceAddress: String? = null
    /**
     * Last firmware reported, cached even when the report is then ignored.
     */
    var mNewFirmware: FirmwareDTO? = null
    var isUpgradeSuccess = false
    lateinit var mCardItemDescribe: COUICardListSelectedItemLayout
    lateinit var mCardItemAttention: COUICardListSelectedItemLayout
    lateinit var mCardItemAutoSwitch: COUICardListSelectedItemLayout
    lateinit var mSwitchView: MelodySwitchPreference

    /**
     * 展示错误提示
     */
    fun showErrorTips(stringResId: Int) {
        // getString needs an attached fragment, hence the isAdded check before resolving the
        // resource.
        if (isAdded) {
            val tips = getString(stringResId)
            showErrorTips(tips)
        } else {
            LogUtil2.error(TAG, "showErrorTips: fragment not attached")
        }
    }

    /**
     * 展示错误提示
     */
    fun showErrorTips(tips: String?) {
        if (isAdded) {
            // After a successful finish (state 5) the button and progress bar stay as they are,
            // and only the tip text changes.
            if (mState != 5) {
                LogUtil2.debugLazy(TAG, ErrorTipLogSupplier(this, 1))
                mButtonAction.visibility = View.VISIBLE
                // Once an upgrade has started (state above 1), the button reads retry, which
                // onClick maps back to the download dialog.
                if (mState > 1) {
                    mButtonAction.text = getString(R.string.melody_ui_firmware_upgrade_retry)
                }
                mUpgradeProgress.visibility = View.INVISIBLE
            }
            // Null or empty tips hide the tip line instead of showing a blank one.
            if (!TextUtils.isEmpty(tips)) {
                mVersionTips.visibility = View.VISIBLE
                mVersionTips.text = tips
            } else {
                mVersionTips.visibility = View.GONE
            }
        } else {
            LogUtil2.error(TAG, "showErrorTips: fragment not attached")
        }
    }


    /**
     * 更新升级信息
     */
    fun showUpgradeDescribe(descHtml: String?) {
        // Null or empty text hides the whole card; onViewCreated calls this with null so the card
        // starts hidden.
        if (TextUtils.isEmpty(descHtml)) {
            mCardItemDescribe.visibility = View.GONE
        } else {
            mCardItemDescribe.visibility = View.VISIBLE
            mUpgradeDescribe.text = descHtml
        }
    }

    /**
     * 显示确认下载弹窗
     */
    fun showDownloadDialog() {
        // Without a device snapshot nothing happens; a disconnected device gets the generic
        // failure tip instead of a dialog.
        val device = mDevice ?: return
        if (!device.isConnected()) {// 如果状态为未链接，则退出
            LogUtil2.debug(TAG, "mConnected is false when startDownloadFirmware, return.")
            showErrorTips(R.string.melody_ui_firmware_upgrade_failed)
            return
        }
        val builder = MidEndView(requireActivity())
        // Earphone type "N" selects the alternate confirmation title.
        if ("N" == device.earphoneType) {
            builder.setTitle(R.string.melody_ui_download_upgrade_confirm_title_with_ble)
        } else {
            builder.setTitle(R.string.melody_ui_download_upgrade_confirm_title)
        }
        // The positive listener receives this fragment. Cancel only closes the dialog, and
        // setCancelable(false) keeps back presses from dismissing it.
        builder.setPositiveButton(
            R.string.melody_ui_download_confirm_positive_button,
            PositiveDialogClickListener(3, this)
        )
        builder.setNegativeButton(R.string.melody_common_cancel, null)
        builder.setCancelable(false)
        builder.show()
    }

    /**
     * 更新升级页标题
     *
     * @param newTitle 新标题
     */
    fun animateTitle(newTitle: String?) {
        // 如果标题为空 or 与旧标题相等，则不需要更新
        val title = mUpgradeTitle.text
        // An empty current title means none has been shown yet, so nothing animates. An equal
        // title is also skipped, so repeated calls do not flicker.
        if (TextUtils.isEmpty(title) || TextUtils.equals(title, newTitle)) {
            return
        }
        // 1.透明度经过 140ms 自 1 降到 0
        val textView = mUpgradeTitle
        val alphaProperty = View.ALPHA
        // The fade-out (140 ms) and fade-in (270 ms) run back to back, 410 ms in total, both with
        // the same curve.
        val titleOldTextFadeOut = ObjectAnimator.ofFloat(textView, alphaProperty, 1f, 0f)
        titleOldTextFadeOut.setDuration(140)
        titleOldTextFadeOut.setInterpolator(PathInterpolator(0.17f, 0.17f, 0.83f, 0.83f))

        // 2.透明度经过 270ms 自 0 升到 1
        val titleNewTextFadeIn = ObjectAnimator.ofFloat(textView, alphaProperty, 0f, 1f)
        titleNewTextFadeIn.setDuration(270)
        titleNewTextFadeIn.setInterpolator(PathInterpolator(0.17f, 0.17f, 0.83f, 0.83f))

        val titleAnimation = AnimatorSet()
        // The listener on the fade-in gets the new title; this method never writes that title into
        // the TextView itself.
        titleNewTextFadeIn.addListener(TextFadeListener(1, textView, newTitle))
        titleAnimation.playSequentially(titleOldTextFadeOut, titleNewTextFadeIn)
        titleAnimation.start()
    }

    /**
     * 点击操作
     *
     * @param view View
     */
    override fun onClick(view: View?) {
        // Debounce: a tap that OperatorUtils reports as repeated is logged and dropped.
        if (OperatorUtils.isRepeatedOperation(0)) { // 防抖动判断
            LogUtil2.debugLazy(TAG, ViewClickLogSupplier(0, view))
            return
        }
        // The update icon and the title also route clicks here, but only the action button does
        // anything past the debounce.
        if (view != null && view.id == R.id.button_action) {
            // 初始化展示
            LogUtil2.debug(TAG, "resetTips")
            mVersionTips.visibility = View.GONE
            mVersionTips.text = ""

            // The button text is the dispatch key, so any code that changes the text also changes
            // what the next click does. Text that matches none of the three strings does nothing.
            when (mButtonAction.text) {
                getString(R.string.melody_ui_firmware_upgrade_check) -> { // 检查更新
                    startCheckUpgrade()
                }

                getString(R.string.melody_ui_firmware_upgrade_download_and_install) -> { // 下载安装
                    showDownloadDialog()
                }

                getString(R.string.melody_ui_firmware_upgrade_retry) -> { // 重试
                    // A retry before an upgrade started (state 0 or 1) repeats the check; later
                    // states reopen the download confirmation.
                    if (mState < 2) {
                        startCheckUpgrade()
                    } else {
                        showDownloadDialog()
                    }
                }
            }
        }
    }

    /**
     * 配置改变时动态调整部分Ui位置
     *
     * @param newConfig 新配置
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // mButtonContainer is non-null only when the window was not full width or full height in
        // onViewCreated.
        adjustFloatWindow(mButtonContainer)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(R.layout.melody_ui_firmware_update, container, false)
        mDividerLine =
            container!!.rootView.findViewById(R.id.background_pannel_divider_line)
        return mRootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the observers and pending handler posts so that no callback reaches the
        // destroyed fragment.
        mDeviceLiveData?.removeObserverOnMainThread()
        mFirmwareLiveData?.removeObserverOnMainThread()
        mStateLiveData?.removeObserverOnMainThread()
        mHandler?.removeCallbacksAndMessages(null)

        val address = mDeviceAddress
        // The SPP link is dropped unless the view model reports upgrade state 2 for this address;
        // with no view model it is always dropped.
        if (address != null && (mViewModel == null || FirmwareUpgradeViewModel.getUpgradeState(address) != 2)) {
            directDisconnectSpp(mDeviceAddress)
        }
    }

    /**
     * 处理升级错误
     */
    fun onEventUpgradeError(code: Int) {
        LogUtil2.debugLazy(TAG, GetMarginLogSupplier(code, this, 11))
        // Codes 8, 9 and 18 show the download-failed tip, 16 the low-battery tip, 21 the
        // packet-error tip and 258 the no-update view; all others show a generic or charging tip.
        when (code) {
            8, 9 -> {
                showErrorTips(R.string.melody_ui_firmware_upgrade_download_failed)
            }

            16 -> {
                // mCurrentMinBattery is formatted with the default locale's number format, e.g.
                // the default 30.
                val batteryErrorTip = getString(
                    R.string.melody_ui_firmware_upgrade_low_battery_tip,
                    NumberFormat.getInstance(Locale.getDefault()).format(mCurrentMinBattery)
                )
                showErrorTips(batteryErrorTip)
            }

            18 -> {
                showErrorTips(R.string.melody_ui_firmware_upgrade_download_failed)
            }

            21 -> {
                showErrorTips(R.string.melody_ui_firmware_upgrade_failed_by_packet_error)
            }

            258 -> {
                showCheckFailed(null, false)
            }

            else -> {
                // Two specific device names get the charging-related tip instead of the generic
                // failure tip.
                if ("OPPO Enco Air" == deviceName || "OPPO Enco Play" == deviceName) {
                    showErrorTips(R.string.melody_ui_firmware_upgrade_failed_by_charging_error)
                } else {
                    showErrorTips(R.string.melody_ui_firmware_upgrade_failed)
                }
            }
        }
        // Code 258 returns to state 0 so that a retry checks again; every other code sets 4 so
        // that a retry reopens the download dialog.
        setCurrentState(if (code == 258) 0 else 4)
        removeKeepScreenOnFlag()
        val productId = mDevice?.productId
        val versionStr = buildVersionString(mDevice)
        val macAddress = mDevice?.macAddress
        // The MAC address is hashed before it goes into the tracked error message.
        SharedUtils.trackErrorMsg(
            0,
            "firmware manual update error, status:$code, product_id: $productId, version: $versionStr, addr_id: ${app.device.DeviceUtils.hashData(macAddress)}"
        )
    }


    fun onFirmwareUpgradeStateChanged(dto: FirmwareUpgradeStateDTO?) {
        // Only upgrade type 0 is handled; null or other types are logged and dropped.
        if (dto == null || dto.melodyUpgradeType != 0) {
            LogUtil2.debugLazy(TAG, UpgradeStateLogSupplier(0, dto))
            return
        }
        if (!isAdded) {
            LogUtil2.warn(TAG, "onFirmwareUpgradeStateChanged: fragment not added, ignore $dto")
            return
        }

        LogUtil2.debugLazy(TAG, CharDataLogSupplier(0, dto))

        // The three state codes are handled as: the first enters state 3, the second reports
        // progress and the third reports the finish. Any other code is ignored.
        when (dto.mUpgradeState) {
            1048582 -> {
                setCurrentState(3)
                addKeepScreenOnFlag()
            }

            1048583 -> {

                // Status 2 swaps the button for the progress bar.
                if (dto.melodyUpgradeStatus == 2) {
                    mButtonAction.visibility = View.INVISIBLE
                    mUpgradeProgress.visibility = View.VISIBLE
                }
                // 显示
                val updatePercent = dto.mUpgradePercent
                // Integer mapping keeps at least 2 shown: 0 → 2, 50 → 4900/100 + 2 = 51, 100 →
                // 100.
                val percent = updatePercent * 98 / 100 + 2 // map to (2,100]
                mUpgradeProgress.setText(getString(R.string.melody_ui_ota_version_updating, percent))

                val progress = mUpgradeProgress.progress
                // A bar still reading 0 that gets a value above 2 takes the other branch; every
                // later update uses setProgress.
                if (percent > 2 && progress == 0) { // 首次更新进度时
                    mUpgradeProgress.a(percent)
                } else {
                    mUpgradeProgress.setProgress(percent)
                }

                // Progress can arrive without the start code, so a page that missed it still
                // enters state 3 and keeps the screen on.
                if (mState != 3) {
                    setCurrentState(3)
                    addKeepScreenOnFlag()
                }
            }

            1048584 -> {
                // A finish that arrives in state 0 is logged and ignored.
                if (mState == 0) {
                    LogUtil2.warn(TAG, "onEventUpgradeFinish IGNORE $dto")
                } else {
                    val status = dto.mUpgradeFinishStatus
                    // Status 0 fixes the bar at 100 and disables it, shows the finish tip and sets
                    // state 5, which showErrorTips and onFirmwareVersionFound treat specially.
                    if (status == 0) { // 升级成功
                        isUpgradeSuccess = true
                        mUpgradeProgress.setProgress(100)

                        mUpgradeProgress.setEnabled(false)
                        mUpgradeProgress.setText(getString(R.string.melody_ui_firmware_upgrade_status_finish))

                        mVersionTips.visibility = View.VISIBLE
                        mVersionTips.text = getString(R.string.melody_ui_firmware_upgrade_tip_content_finish_again)
                        setCurrentState(5)

                        removeKeepScreenOnFlag()
                    } else {
                        LogUtil2.error(TAG, "onFirmwareUpgradeStateChanged upgrade error, status = $status")

                        // Status 260 is only logged. Any other status reaches onEventUpgradeError
                        // at least 700 ms after mFinish.
                        if (status == 260) {
                            LogUtil2.debug(TAG, "user canceled , ignore..")
                        } else {
                            runAfterMinDelay(mFinish, 700, UpgradeErrorInvoker(this, status))
                        }
                    }
                }
                // After any finish code the SPP link is dropped, including in state 0 and after
                // errors.
                directDisconnectSpp(mDeviceAddress)
            }
        }

    }

    /**
     * 生命周期：暂停Activity
     */
    override fun onPause() {
        super.onPause()
        LogUtil2.debugLazy(TAG, ValueBridge(this, 1))
        // Only in lite mode, with the daemon enabled and during state 2 or 3, does a pause start a
        // foreground service; it receives this fragment's arguments as device_info.
        if (DeviceUtils.isLiteMode(requireContext())) {
            val state = mState
            if ((state == 2 || state == 3) && DaemonServiceUtils.isEnabled()) {
                val intent = Intent()
                intent.setClassName(requireContext(), "com.heytap.headset.service.FirmwareUpgradeDeamonService")
                intent.putExtra("device_info", arguments)
                ServiceUtils.startForegroundService(context, intent)
            }
        }
    }


    override fun onStart() {
        super.onStart()
        // While the page is started, automatic upgrade for the address is switched off; onStop
        // switches it back on.
        mDeviceAddress?.let { address ->
            FirmwareRepository.getInstance().setAutoUpgrade(address, false)
            // The supplier runs on the default async pool, and its result is delivered on the main
            // executor to a callback built on this fragment.
            CompletableFuture.supplyAsync(AddressMessageSupplier(address, 26))
                .whenCompleteAsync(
                    DiagnosisCallbackConsumer(7, DispatchFunction(12, this)),
                    MelodyThreads.MainThread.mainExecutor
                )
        }
    }

    override fun onStop() {
        mDeviceAddress?.let { address ->
            FirmwareRepository.getInstance().setAutoUpgrade(address, true)
        }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an AppCompatActivity the rest of the setup is skipped.
        val appCompatActivity = activity as? AppCompatActivity ?: return
        val actionBar = appCompatActivity.supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeButtonEnabled(true)
        actionBar?.setTitle(R.string.melody_ui_firmware_upgrade_detail)

        // Main-looper handler that runAfterMinDelay posts through; it is created before the
        // argument checks.
        mHandler = Handler(Looper.getMainLooper())
        // 解析参数
        val args = arguments ?: return
        mDeviceAddress = args.getString("device_mac_info")
        deviceName = args.getString("device_name")
        productId = args.getString("product_id")
        args.getString("product_color")
        // No address means no device to observe, so setup stops after logging.
        if (TextUtils.isEmpty(mDeviceAddress)) {
            LogUtil2.error(TAG, "mAddress is null, finish activity !")
            return
        }
        // 初始化ViewModel
        mViewModel = ViewModelProvider(
            viewModelStore, defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        ).get(FirmwareUpgradeViewModel::class.java)

        // 获取升级规则配置
        val config = WhitelistRepository.getInstance()
            .matchConfig(productId, deviceName)
        // A matching whitelist config replaces the default minimum battery of 30.
        config?.function?.let { functionConfig ->
            mCurrentMinBattery = functionConfig.minOtaBattery
        }

        // 升级详情区域
        mCardItemDescribe = mRootView.findViewById(R.id.describe_card)
        COUICardListHelper.setItemCardBackground(mCardItemDescribe, 4)
        // 默认隐藏
        showUpgradeDescribe(null)

        mCardItemAttention = mRootView.findViewById(R.id.card_item_1)
        COUICardListHelper.setItemCardBackground(mCardItemAttention, 4)
        val cardItem1Text = mRootView.findViewById<TextView>(R.id.user_attention_tip)
        val attentionText =
            getString(R.string.melody_ui_firmware_update_user_attention, NumberFormat.getInstance(Locale.getDefault()).format(mCurrentMinBattery))
        cardItem1Text.text = attentionText


        mCardItemAutoSwitch = mRootView.findViewById(R.id.card_item_auto_switch)
        COUICardListHelper.setItemCardBackground(mCardItemAutoSwitch, 4)

        mSwitchView = mRootView.findViewById<MelodySwitchPreference>(R.id.auto_install_plugin_switch).apply {
            setTitle(R.string.melody_ui_firmware_auto_update)
        }

        // Lite mode hides the auto-update switch card and its divider.
        if (DeviceUtils.isLiteMode(requireContext())) {
            mRootView.findViewById<View>(R.id.divider1)?.visibility = View.GONE
            mCardItemAutoSwitch.visibility = View.GONE
        }

        // 初始化更新单元属性
        mUpdateView = mRootView.findViewById(R.id.update_icon)
        mNewVersion = mRootView.findViewById(R.id.new_version_value)
        mCurrentVersion = mRootView.findViewById(R.id.current_version_value)
        mUpgradeTitle = mRootView.findViewById(R.id.upgrade_title)
        mRootView.findViewById<View>(R.id.upgrade_describe_title) as TextView
        mUpgradeDescribe = mRootView.findViewById(R.id.tips_upgrade_describe)
        mButtonAction = mRootView.findViewById(R.id.button_action)
        // The button container is tracked only when the window is not full width or full height;
        // onConfigurationChanged re-adjusts it later.
        if (!ActivityUtils.isFullWidth(requireActivity()) || !ActivityUtils.isFullHeight(requireActivity())) {
            mButtonContainer = mRootView.findViewById(R.id.button_container)
            getLastMarginValue(mButtonContainer)
        }
        mButtonAction.setOnClickListener(this)
        mVersionTips = mRootView.findViewById(R.id.firmware_upgrade_error_tip)
        mUpgradeProgress = mRootView.findViewById(R.id.indeterminate_progress)

        // Layout changes of the progress bar are forwarded to a listener that holds this fragment.
        mUpgradeProgress.addOnLayoutChangeListener(LayoutChangeListener(this))
        mUpdateView.setOnClickListener(this)
        mUpgradeTitle.setOnClickListener(this)

        val scrollView = mRootView.findViewById<NestedScrollView>(R.id.recyclerView)!!
        val controller = AppBarDividerController(scrollView)
        controller.attachDivider(mDividerLine)

        mSwitchView.background = null
        mSwitchView.setOnSwitchChangeListener(CheckChangeListener(0, this))
        // Everything below needs the view model; the address is known to be non-empty at this
        // point.
        val viewModel = mViewModel
        if (viewModel != null) {
            val address = mDeviceAddress!!
            val fragmentActivity = requireActivity()
            val name = deviceName
            LogUtil2.debugLazy("FirmwareUpgradeViewModel", KeyedTaskSupplier(address, 24))
            // The device is bound and refreshed before the observers are registered.
            EarphoneRepository2.getInstance().bindDevice(fragmentActivity, address)
            LogUtil2.debugLazy("FirmwareUpgradeViewModel", LogMessageSupplier(address, 17))
            EarphoneRepository2.getInstance().refreshDevice(address)
            viewModel.upgradeLiveData.observe(viewLifecycleOwner, UpgradeObserverFunction(13, this))
            // 观察设备变化
            mDeviceLiveData?.removeObserverOnMainThread()
            // Each earphone emission is mapped, and equal consecutive values are dropped before
            // the dispatcher is called.
            mDeviceLiveData = LiveDataHelper.observe(
                LiveDataHelper.distinctUntilChanged(
                    LiveDataHelper.map(
                        EarphoneRepository2.getInstance().getEarphoneLiveData(address),
                        SettingsValueFunction(25)
                    )
                ),
                ObserverDispatcher(14, this)
            )
            // 观察固件版本号更新
            mFirmwareLiveData?.removeObserverOnMainThread()
            // Firmware info passes through distinctUntilChanged, so equal consecutive values are
            // not delivered twice.
            val firmwareLiveData = FirmwareRepository.getInstance().getFirmwareInfo(address)
            mFirmwareLiveData = LiveDataHelper.observe(
                LiveDataHelper.distinctUntilChanged(firmwareLiveData),
                ChangeDispatcher(11, this) as androidx.lifecycle.Observer<FirmwareDTO?>
            )
            // State live data is observed only when a type-0 upgrade for this address is already
            // in state 1 or 2, so a reopened page follows an upgrade in progress.
            if (FirmwareUpgradeViewModel.getUpgradeType(address) == 0) {
                val upgradeState = FirmwareUpgradeViewModel.getUpgradeState(address)
                if (upgradeState == 1 || upgradeState == 2) {
                    mStateLiveData?.removeObserverOnMainThread()
                    mStateLiveData = LiveDataHelper.observe(
                        FirmwareUpgradeViewModel.getUpgradeStateLiveData(address),
                        FirmwareStateListener(this, 1)
                    )
                }
            }
        }
        BaseUiHelper.init(this)
    }

    /**
     * 添加屏幕保持常亮
     */
    fun addKeepScreenOnFlag() {
        // The keep-screen-on change applies only in one host package and is posted to the main
        // thread.
        val context = AppContext.context
        if ("com.heytap.headset" == context.packageName) {
            LogUtil2.debug(TAG, "addKeepScreenOnFlag")
            MelodyThreads.runOnMain(ActionRunnable(28, this))
        }
    }

    /**
     * 检查固件升级
     */
    fun startCheckUpgrade() {
        LogUtil2.debugLazy(TAG, LogMessageSupplier2(8, this))

        val device = mDevice ?: return

        // Same connection guard as showDownloadDialog, but it runs before any request is made.
        if (!device.isConnected()) {// 如果状态为未链接，则退出
            LogUtil2.debugLazy(TAG, ErrorTipLogSupplier(this, 0))
            showErrorTips(R.string.melody_ui_firmware_upgrade_failed)
            return
        }

        mIsChecking = false

        // Start time for the 1500 ms minimum delay used by onFirmwareVersionFound.
        mFinish = SystemClock.elapsedRealtime()
        // SPP devices use the device version list, and all others use the headset list.
        val versionInfoList =
            if (device.isSpp) device.deviceVersionList else device.headsetVersionList

        val future = if (mViewModel != null) {
            val address = device.macAddress
            val productId = device.productId
            val str = buildVersionString(mDevice) ?: ""
            // An empty list or a missing main version yields an already-failed future with code
            // 304. That error reaches the same exceptionally handler as a failed request.
            val requestFuture: CompletableFuture<FirmwareDTO> = if (AppContext.isEmpty(versionInfoList)) {
                CompletableFuture.failedFuture(ErrorFactory.create(304, "startCheckUpgrade: versionList is empty"))
            } else {
                val mainVersion = EarphoneUtils.findMainDeviceVersion(address, versionInfoList)
                if (mainVersion == null) {
                    CompletableFuture.failedFuture(ErrorFactory.create(304, "startCheckUpgrade: mainVersion is null"))
                } else {
                    // Missing version fields become empty strings before the download request.
                    val running = mainVersion.running ?: ""
                    val hardware = mainVersion.hardware ?: ""
                    val vendorCode = mainVersion.vendorCode ?: ""
                    LogUtil2.debugLazy(
                        "FirmwareUpgradeViewModel",
                        CheckUpgradeLogSupplier(productId, hardware, running, address)
                    )
                    SharedUtils.trackFirmwareOta(productId, address, 2, 1, str, "")
                    FirmwareRepository.getInstance().downloadFirmware(address, productId, hardware, running, vendorCode)
                }
            }
            // Success and failure both go to handlers built on this fragment; with no view model
            // the future is null.
            requestFuture.thenAccept(
                AcceptAdapter(
                    11,
                    ActionDispatcher(
                        17,
                        this
                    )
                )
            )?.exceptionally(SwitchFunction(13, this) as java.util.function.Function<Throwable, Void?>)
        } else {
            null
        }

        val message = getString(R.string.melody_ui_firmware_upgrade_checking)
        // Cancelling the loading dialog hands the pending future to the cancel listener.
        val cancelListener = UpgradeCancelListener(future, this)
        val builder = DialogBuilder(requireActivity(), message)
        builder.loadingStyle = true
        val dialog = builder.create()
        dialog.setCancelable(true)
        dialog.setOnCancelListener(cancelListener)
        dialog.setCanceledOnTouchOutside(false)
        // A back press cancels the dialog, so it runs the same cancel listener; an outside tap
        // does nothing.
        dialog.onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                dialog.cancel()
            }
        })
        timeOutDialog = dialog
        dialog.show()
    }

    /**
     * 展示更新进度值
     *
     * @param progress 进度 percent
     */
    fun showUpgradeProgress(progress: Int) {
        LogUtil2.debugLazy(TAG, ProgressLogSupplier(progress, 25))
        // Visible and enabled again, which undoes the setEnabled(false) left by a successful
        // finish.
        mUpgradeProgress.visibility = View.VISIBLE
        mUpgradeProgress.setEnabled(true)
        // Integer arithmetic: 0 gives 0, 50 gives 1, 100 gives 2. onStart calls this with 0,
        // so the bar starts at 0 before the mapped values from state updates arrive.
        mUpgradeProgress.setText(getString(R.string.melody_ui_ota_version_updating, progress * 2 / 100))
        mUpgradeProgress.setProgress(progress * 2 / 100)
    }

    /**
     * 更新当前进度状态
     *
     * @param state 状态
     */
    fun setCurrentState(state: Int) {
        // The change is logged only when the state actually differs.
        val original = mState
        mState = state
        if (original != state) {
            LogUtil2.debugLazy(TAG, CommandLogSupplier(state, original, 0))
        }
    }

    /**
     * 取消屏幕常亮
     */
    fun removeKeepScreenOnFlag() {
        val context = AppContext.context
        if ("com.heytap.headset" == context.packageName) {
            LogUtil2.debug(TAG, "clearKeepScreenOnFlag")
            MelodyThreads.runOnMain(DispatchRunnable(29, this))
        }
    }

    /**
     * 自 start 起至少经过 minDelay 毫秒后在主线程执行 action
     */
    fun runAfterMinDelay(start: Long, minDelay: Long, action: ZeroArgFunction) {
        // Example: start 1000, minDelay 700, now 1300 → elapsed 300, so the action is posted 400
        // ms later. At now 1800 it is posted at once. With a null handler nothing runs.
        val elapsed = SystemClock.elapsedRealtime() - start
        if (elapsed < minDelay) {
            mHandler?.postDelayed(ActionRunnable(27, action), minDelay - elapsed)
        } else {
            mHandler?.post(DispatchRunnable(28, action))
        }
    }

    /**
     * 展示固件版本号更新
     *
     * @param firmware Firmware
     */
    fun onFirmwareVersionFound(firmware: FirmwareDTO?, isUpdate: Boolean) {
        // Null firmware or a detached fragment is ignored.
        if (firmware == null || !isAdded) {
            LogUtil2.warn(TAG, "onFirmwareVersionFound: ignore $firmware")
            return
        }
        LogUtil2.debugLazy(TAG, StateLogSupplier(9, firmware))
        // Cached before the state check, so the value is kept even while a check or upgrade is
        // running.
        mNewFirmware = firmware // 缓存firmware

        // 检查或升级过程中不处理
        val state = mState
        // States 2 and 3 mean an upgrade is running, so new firmware info is not shown.
        if (state == 3 || state == 2) {
            androidx.media3.session.EarphoneFieldFunction.logIntWithTag("onFirmwareVersionFound, IGNORE mState=", state, TAG)
            return
        }

        val device = mDevice ?: return
        if (!device.isConnected()) {
            LogUtil2.warn(TAG, "onFirmwareVersionFound, IGNORE disconnected")
            return
        }
        if (!device.isVersionReceived()) {
            LogUtil2.warn(TAG, "onFirmwareVersionFound, IGNORE noVersionReceived")
            return
        }
        // 记录当前版本
        val currentVersion: String? =
            if (mState == 5 && !TextUtils.isEmpty(mFoundVersion)) {
                mFoundVersion // 更新后版本保持显示新版本
            } else {
                buildVersionString(device)
            }
        val headsetName =
            EarphoneUtils.getSoftwareVersion(device.macAddress, device.deviceVersionList)

        val original = StringBuilder()
        // The software version is zero-padded to three digits: 7 → "007", while 123 stays "123".
        val nowVersion = String.format(
            Locale.ENGLISH,
            "%03d",
            firmware.softwareVersion.toInt()
        )
        LogUtil2.debugLazy(
            TAG,
            ActionLogSupplier(
                currentVersion,
                nowVersion,
                headsetName,
                isUpdate
            )
        )

        // Any missing version string is handled as no update: state 0, then the invoker runs at
        // least 1500 ms after mFinish.
        if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(nowVersion) || TextUtils.isEmpty(
                headsetName
            )
        ) {
            LogUtil2.debug(TAG, "onFirmwareNewVersionFound versionStr is null , showCheckNoNewVersion.")
            mFoundVersion = null
            setCurrentState(0)
            runAfterMinDelay(
                mFinish,
                1500L,
                FirmwareCheckInvoker(
                    this,
                    isUpdate
                )
            )
            return
        }

        // Compares the server version with the headset's: 0 means equal, negative means the server
        // version is older.
        val result = EventReporter.compareVersion(nowVersion, headsetName)

        // 或者更新后当前版本与新版本相同

        if (mState == 5 && !TextUtils.isEmpty(mFoundVersion) || result == 0) {
            LogUtil2.debug(TAG, "onFirmwareNewVersionFound version is equals current version.")
            mFoundVersion = null
            setCurrentState(0)
            runAfterMinDelay(
                mFinish,
                1500L,
                FirmwareDtoCheckInvoker(
                    this,
                    firmware,
                    isUpdate
                )
            )
            return
        }
        // A server version older than the headset's gets the same treatment with its own invoker.
        if (result < 0) {
            LogUtil2.debug(TAG, "onFirmwareNewVersionFound new version is less than current version.")
            mFoundVersion = null
            setCurrentState(0)
            runAfterMinDelay(
                mFinish,
                1500L,
                RetryCheckInvoker(
                    this,
                    isUpdate
                )
            )
            return
        }


        // The current version is split on literal dots; for non-special types its third segment
        // ends the new version text.
        val parts = currentVersion?.split(Regex("\\."))
        // Special earphone types format the new version directly.
        if (BooleanUtils.isSpecialType(device.earphoneType)) {
            original.append(EarphoneUtils.formatVersion(nowVersion))
        } else {
            androidx.media3.session.EarphoneFieldFunction.appendParts(
                original,
                nowVersion,
                ".",
                nowVersion,
                "."
            )
            original.append(parts?.get(2))
        }

        val version = original.toString()


        // Reached only when the server version is newer than the headset's.
        if (!TextUtils.isEmpty(version) && isAdded) {
            LogUtil2.debugLazy(TAG, DiagnosisAnalyzeValueFunction(16, version, this))

            mFoundVersion = version
            mFirmware = firmware
            // 更新标题
            val newTitle = getString(R.string.melody_ui_firmware_upgrade_new_version_found)
            animateTitle(newTitle)

            mNewVersion.text = version
            mCurrentVersion.text = getString(R.string.melody_ui_firmware_upgrade_current_version, currentVersion)

            showUpgradeDescribe(firmware.updateInfo)
            // A retry label is kept, so an earlier failed attempt still reads retry; otherwise the
            // button offers download and install.
            if (!TextUtils.equals(
                    mButtonAction.text,
                    getString(R.string.melody_ui_firmware_upgrade_retry)
                )
            ) {
                mButtonAction.text = getString(R.string.melody_ui_firmware_upgrade_download_and_install)
            }
            mNewVersion.visibility = View.VISIBLE
            mButtonAction.visibility = View.VISIBLE
            mUpgradeProgress.visibility = View.INVISIBLE
            mVersionTips.visibility = View.GONE

            run {
                val mDevice = mDevice
                if (mDevice != null) {
                    val productId = mDevice.productId
                    val macAddress = mDevice.macAddress
                    val buildVersionString = buildVersionString(mDevice)
                    SharedUtils.trackFirmwareOta(productId, macAddress, 2, 2, buildVersionString, "")
                }
            }


            // The attention card is shown once per change away from hidden; showCheckFailed resets
            // the flag.
            if (mCanShowWarning != true) {
                mCanShowWarning = true
                mCardItemAttention.let { cardItem ->
                    cardItem.visibility = View.VISIBLE
                    cardItem.post(ActionRunnable(29, cardItem))
                    mUpdateView.setImageResource(R.drawable.melody_ui_location_off)
                }
            }
        }


        // The string argument "true" triggers one click. Removing it from both the activity intent
        // and the bundle and clearing mCanUpgrade stops it from firing again. The click still
        // passes onClick's debounce and text checks.
        if (mCanUpgrade) {
            // 获取参数
            val bundle = arguments
            if (bundle != null) {
                val autoUpgrade = bundle.getString("auto_firmware_update")
                if (autoUpgrade != null && java.lang.Boolean.parseBoolean(autoUpgrade)) {
                    // 移除参数
                    activity?.intent?.removeExtra("auto_firmware_update")
                    bundle.remove("auto_firmware_update")

                    mCanUpgrade = false

                    // 点击进行固件升级
                    onClick(mButtonAction)
                }
            }
        }
    }

    /**
     * 展示无可用更新的状态
     *
     * @param firmware Firmware
     */
    fun showCheckFailed(firmware: FirmwareDTO?, isUpdate: Boolean) {
        if (!isAdded) {
            return
        }
        LogUtil2.debugLazy(TAG, CommonLogSupplier(isUpdate, this, 9))

        // Dismisses the checking dialog if one was shown.
        timeOutDialog?.dismiss()
        // The already-up-to-date tip is visible only when isUpdate is true.
        mVersionTips.visibility = if (isUpdate) View.VISIBLE else View.GONE
        mVersionTips.text = getString(R.string.melody_ui_firmware_upgrade_already_update_display)
        mUpgradeProgress.visibility = View.INVISIBLE
        mButtonAction.visibility = View.VISIBLE
        mButtonAction.text =
            getString(R.string.melody_ui_firmware_upgrade_check)

        showUpgradeDescribe(firmware?.updateInfo)

        val title: String = getString(R.string.melody_ui_firmware_upgrade_default_content)


        animateTitle(title)
        mNewVersion.visibility = View.GONE

        // Collapses the attention card only on the change to false; a card that is already GONE is
        // skipped.
        if (mCanShowWarning != false) {
            mCanShowWarning = false
            mCardItemAttention.takeIf { it.visibility != View.GONE }?.let { cardItem ->
                val height = cardItem.measuredHeight
                val marginTop = Ref.IntRef()
                marginTop.element = (cardItem.layoutParams as LinearLayout.LayoutParams).topMargin
                val fadeOutAnimator = ObjectAnimator.ofFloat(cardItem, View.ALPHA, 1f, 0f).apply {
                    duration = 133
                    interpolator = PathInterpolator(0.17f, 0.17f, 0.83f, 0.83f)
                }
                val heightAnimator = ValueAnimator.ofFloat(height.toFloat(), 0f).apply {
                    duration = 400
                    interpolator = PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f)
                    addUpdateListener(AnimationUpdateListener(cardItem, marginTop, height, 0))
                }
                val animatorSet = AnimatorSet()
                heightAnimator.addListener(CollapseAnimatorListener(cardItem, marginTop))
                animatorSet.playTogether(heightAnimator, fadeOutAnimator)
                animatorSet.start()
            }
            mUpdateView.setImageResource(R.drawable.melody_ui_location_on)
        }
    }


    /**
     * 直接断开与当前设备的spp连接
     */
    private fun directDisconnectSpp(address: String?) {
        // Without SPP-over-LE support, only a masked address is logged.
        if (!FeatureOptions.isSppOverLeSupported()) {
            LogHelper.logConcat(
                "directDisconnectSpp.isSppOverLeSupport=false, addr: ",
                LogUtil2.maskAddress(address),
                "m_spp_le.LeAudioConnectSppManager"
            )
            return
        }

        // The disconnect task runs on the common ForkJoin pool, off the main thread.
        ForkJoinPool.commonPool().execute(
            EarphoneActionTask(
                address,
                6
            )
        )
    }

    /**
     * spp 连接结果回调，连接成功后开始升级
     */
    class SppConnectCallback(private val fragment: FirmwareUpgradeFragment) : LeAudioConnectHelper.ConnectCallback {

        override fun onResult(status: Int, address: String?) {
            LogUtil2.info(TAG, "m_spp_le.directConnectSpp.onConnectResult, addr: $address, status: $status")
            // A success for this fragment's address starts the upgrade only when address, view
            // model and firmware are all present and the fragment is attached.
            if (TextUtils.equals(address, fragment.mDeviceAddress) && status == 0) {
                val deviceAddress = fragment.mDeviceAddress
                val viewModel = fragment.mViewModel
                val firmware = fragment.mFirmware
                if (deviceAddress != null && viewModel != null && firmware != null && fragment.isAdded) {
                    LogUtil2.debugLazy(TAG, ValueBridge(fragment, 0))
                    // mFinish is reset and the bar shows 0 before startUpgrade, so a later error
                    // delay is measured from this point.
                    fragment.mFinish = SystemClock.elapsedRealtime()
                    fragment.mButtonAction.visibility = View.INVISIBLE
                    val progressView = fragment.mUpgradeProgress
                    progressView.visibility = View.VISIBLE
                    progressView.setEnabled(true)
                    progressView.setText(fragment.getString(R.string.melody_ui_ota_version_updating, 0))
                    progressView.setProgress(0)
                    fragment.setCurrentState(2)
                    fragment.addKeepScreenOnFlag()
                    // The state observer attached in onViewCreated is removed; this upgrade's
                    // result is handled through the returned future.
                    fragment.mStateLiveData?.removeObserverOnMainThread()
                    val future = viewModel.startUpgrade(deviceAddress, firmware)
                    val resultConsumer = UpgradeResultConsumer(fragment, viewModel, deviceAddress)
                    future.thenAccept(AcceptAdapter(13, resultConsumer)).exceptionally(UpgradeErrorFunction(6, fragment))
                    val device = fragment.mDevice
                    // The auto-update prompt appears only when auto OTA is off, its switch state
                    // is unknown and the switch card is visible.
                    if (device != null && !device.isOtaAutoCheckOn()
                        && fragment.mDevice?.isAutoOTASwitchUnknown() == true
                        && fragment.mCardItemAutoSwitch.visibility == View.VISIBLE
                    ) {
                        // 询问是否打开自动更新
                        val autoDevice = fragment.mDevice
                        if (autoDevice != null && fragment.isAdded) {
                            LogUtil2.debugLazy(TAG, AutoSwitchLogSupplier(autoDevice, 0))
                            val builder = MidEndView(fragment.requireActivity())
                            builder.setTitle(R.string.melody_ui_firmware_auto_update_dialog_message)
                            // The cancel, negative and positive listeners all receive the device;
                            // outside touches do not dismiss the dialog.
                            builder.setOnCancelListener(CancelListener(fragment, autoDevice))
                                .setNegativeButton(R.string.melody_common_cancel, DialogClickListener(4, autoDevice))
                                .setPositiveButton(
                                    R.string.melody_ui_firmware_auto_update_dialog_open,
                                    MultiClickListener(1, fragment, autoDevice)
                                ).show()
                                .setCanceledOnTouchOutside(false)
                            SharedUtils.trackFunClick(
                                47,
                                autoDevice.productId,
                                autoDevice.macAddress,
                                buildVersionString(autoDevice),
                                "0"
                            )
                        }
                    }
                }
                // In one host package, notification permission is checked after any status-0
                // result for this address, even when the upgrade did not start.
                val context = AppContext.context
                if ("com.heytap.headset" == context.packageName) {
                    RuntimePermissionHelper.checkNotificationPermission(fragment.activity)
                }
                return
            }
            // Any other result, including status 0 for a different address, returns to state 0 and
            // the no-update view. The exceptions are codes 8, 9 and 18, which go to
            // onEventUpgradeError and its download-failed tip.
            if (status != 8 && status != 9 && status != 18) {
                fragment.setCurrentState(0)
                fragment.showCheckFailed(null, false)
                return
            }
            fragment.onEventUpgradeError(status)
        }

        override fun onStart() {
            // Shows the bar at 0 through showUpgradeProgress.
            fragment.showUpgradeProgress(0)
        }
    }

    companion object {
        private const val TAG = "FirmwareUpgradeFragment"

        @JvmStatic
        fun buildVersionString(device: DeviceInfo2?): String? {
            // A null device gives a null version string, which callers log or pass on as is.
            if (device == null) {
                return null
            }
            device.isSpp
            return EarphoneUtils.getVersionString(
                device.earphoneType,
                device.deviceVersionList,
                device.headsetVersionList
            )
        }
    }
}
