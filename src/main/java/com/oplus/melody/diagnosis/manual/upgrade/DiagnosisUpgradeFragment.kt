/*
 * Runs a manual firmware upgrade for one earphone inside a diagnosis repair flow. It reads a MAC
 * address and a route value from the arguments, then watches three sources: the earphone's version
 * data, the firmware info for that address and the connection state. When the firmware info is
 * newer than the earphone's software version, it shows both versions and starts the upgrade at
 * once. Upgrade-state events then move the progress bar and the shared upgradeState field, which
 * the back handler, the version check and the exit path all read. Each final outcome shows the
 * result layout, saves a repair report under "1001" and closes the page after a delay.
 */
package com.oplus.melody.diagnosis.manual.upgrade

import com.oplus.melody.R
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.async.ErrorFactory
import app.async.LiveDataHelper
import app.async.LiveDataRecord
import app.async.MelodyThreads
import com.coui.appcompat.progressbar.COUIHorizontalProgressBar
import com.oplus.melody.alive.component.clicktakephoto.DataMapper
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.EventReporter
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.DiagnosisViewModel
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.model.repository.firmware.FirmwareDTO
import com.oplus.melody.model.repository.firmware.FirmwareUpgradeStateDTO
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.FirmwareUpgradeViewModel
import com.oplus.melody.ui.component.detail.firmwareversion.FirmwareVersionVO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.ui.widget.MelodyCompatImageView
import com.oplus.melody.ui.widget.MelodyCompatTextView
import app.devicecard4.WhitelistRepository
import app.adapter.MidEndView
import app.firmware.FirmwareRepository
import app.ai.helpers.OperatorUtils
import app.data.model.DiagnosisRepairResult
import java.text.NumberFormat
import java.util.Locale
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

class DiagnosisUpgradeFragment : BaseNetworkFragment() {
    /**
     * Both view models are created lazily from this fragment's own ViewModelStore and default
     * factory, so they are built on first access and live as long as the fragment.
     */
    private val viewModelDelegate = lazy { createDiagnosisViewModel(this) }
    private val firmwareViewModelDelegate = lazy { createFirmwareViewModel(this) }
    private val viewModel: DiagnosisViewModel
        get() = viewModelDelegate.value

    private val firmwareViewModel: FirmwareUpgradeViewModel
        get() = firmwareViewModelDelegate.value

    /**
     * Set from the arguments in onViewCreated; every repository call, report and log line uses it
     * as the device key.
     */
    private var address: String = ""
    private lateinit var newVersion: MelodyCompatTextView
    private lateinit var curVersion: MelodyCompatTextView
    private lateinit var progressLayout: LinearLayout
    private lateinit var resultLayout: RelativeLayout
    private lateinit var resultImage: MelodyCompatImageView
    private lateinit var resultTitle: MelodyCompatTextView
    private lateinit var resultTips: MelodyCompatTextView
    private lateinit var upgradeHint: MelodyCompatTextView
    private lateinit var upgradeProgress: COUIHorizontalProgressBar
    /**
     * One of the STATE_* constants, changed only through setCurrentState. It decides what back
     * does, whether firmware info is ignored and whether exiting reports a failure.
     */
    private var upgradeState = STATE_NONE
    private lateinit var rootView: View
    private var firmwareDTO: FirmwareDTO? = null
    /**
     * Handle of the upgrade-state observer, kept so startUpgrade can remove the previous one
     * before observing again.
     */
    private var mLiveDataRecord: LiveDataRecord<FirmwareUpgradeStateDTO>? = null
    private var firmwareVersionVO: FirmwareVersionVO? = null
    private var repairId: String? = null
    /**
     * Lowest battery level shown in the low-battery result tip; it stays 30 unless
     * loadMinOtaBattery finds a whitelist value.
     */
    private var minOtaBattery = 30
    /**
     * The formatted new version. It is shown as the current version after success and cleared when
     * no newer firmware is found.
     */
    private var targetVersion: String? = null
    /**
     * Held as a single instance so onDestroy can remove exactly the delayed exit that
     * showResultLayout posted.
     */
    private val exitRunnable = Runnable { cancelAndExit() }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is tied to this fragment's lifecycle and created enabled, so it takes over
        // back presses only while the fragment is active.
        activity?.onBackPressedDispatcher?.addCallback(
            this@DiagnosisUpgradeFragment,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    LogUtil2.debug(TAG, "handleOnBackPressed")
                    // Back exits at once unless a transfer is running and no result is shown; only
                    // that case asks for confirmation first.
                    if (upgradeState != STATE_TRANSFER || resultLayout.visibility != View.GONE) {
                        cancelAndExit()
                        return
                    }

                    showStopUpgradeAlertDialog()
                }
            },
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        rootView = inflater.inflate(R.layout.melody_diagnosis_manual_upgrade_fragment, container, false)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending delayed exit, so cancelAndExit and finish never run after the fragment
        // is destroyed.
        MelodyThreads.MainThread.mainHandler.removeCallbacks(exitRunnable)
        LogUtil2.debug(TAG, "onDestroy, upgradeState: $upgradeState")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity as AppCompatActivity? ?: return // 当前Fragment无所属Activity, 无需继续处理
        activity.supportActionBar?.also { bar ->
            bar.setDisplayHomeAsUpEnabled(true)
            bar.setHomeButtonEnabled(true)
            bar.setHomeAsUpIndicator(R.drawable.melody_ui_icon_toolbar_close)
            bar.setTitle(R.string.melody_eb_diagnosis_device_upgrade)
        }

        val arguments = arguments ?: return // 无初始化参数, 无需继续处理
        // The route value is checked against "1001" below, the same id that is passed to
        // saveReport.
        repairId = arguments.getString("route_value")
        val address = arguments.getString("device_mac_info", "").also {
            this.address = it
        }
        // A malformed MAC closes the whole activity, because every later step is keyed by the
        // address.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            LogUtil2.warn(TAG, "address is not match, finish")
            activity.finish()
            return
        }
        // Any other route value logs and stops here without finishing the activity, so initView
        // and the observers never run.
        if (!TextUtils.equals("1001", repairId)) {
            LogUtil2.warn(TAG, "repairId is not match, finish. addr: ${LogUtil2.maskAddress(address)}, repairId: $repairId")
            return
        }
        LogUtil2.info(TAG, "onViewCreated, address: $address, repairId: $repairId")
        initView()
    }

    private fun cancelAndExit() {
        LogUtil2.debug(TAG, "cancelAndExit")
        // Once the upgrade is complete, exiting only finishes the activity. Otherwise it first
        // cancels the download for the address and saves a FAILED report.
        if (upgradeState != STATE_COMPLETE) {
            LogUtil2.debugLazy("FirmwareUpgradeViewModel") { "cancelUpgrade, addr: ${LogUtil2.maskAddress(address)}" }
            FirmwareRepository.getInstance().cancelDownload(address)
            val result = DiagnosisRepairResult(result = "FAILED")
            viewModel.apiService.saveReport(
                address,
                "1001",
                JsonUtils.toJsonString(result),
            )
        }
        activity?.finish()
    }

    private fun displayNewVersion(version: String, dto: FirmwareDTO, originVersion: String?) {
        // An empty version leaves the views and the stored firmware unchanged.
        if (TextUtils.isEmpty(version)) {
            return
        }
        // targetVersion and firmwareDTO are stored here for later use: startUpgrade reads
        // firmwareDTO, and the finish handler shows targetVersion.
        targetVersion = version
        firmwareDTO = dto
        newVersion.text = getString(R.string.melody_eb_diagnosis_device_upgrade_new_version, version)
        curVersion.text = getString(R.string.melody_eb_diagnosis_device_upgrade_cur_version, originVersion)
        progressLayout.visibility = View.VISIBLE
        resultLayout.visibility = View.GONE
    }

    /**
     * These describe helpers only build log text with the address masked; callers pass them inside
     * debugLazy lambdas.
     */
    private fun describeUpgradeError(status: Int, fragment: DiagnosisUpgradeFragment): String = "onEventUpgradeError status: $status, ${LogUtil2.maskAddress(fragment.address)}"

    @JvmName("describeUpgradeFinishOf")
    private fun describeUpgradeFinish(dto: FirmwareUpgradeStateDTO): String = "onEventUpgradeFinish $dto"

    private fun describeUpgradeProgress(status: Int, dto: FirmwareUpgradeStateDTO): String = "onEventUpgradeProgress upgradeStatus: $status, $dto"

    private fun getVersionStr(versionVO: FirmwareVersionVO): String {
        val isSpp = versionVO.isSpp
        // The version string comes from the earphone type together with the device and headset
        // version lists of the value object.
        return EarphoneUtils.getVersionString(
            versionVO.earphoneType,
            versionVO.getDeviceVersionList(),
            versionVO.getHeadsetVersionList(),
        )
    }

    private fun describeConnectState(state: Int?, fragment: DiagnosisUpgradeFragment): String = "onConnectStateChanged, state：$state, upgradeState: ${fragment.upgradeState}"

    private fun describeFirmwareVersion(versionVO: FirmwareVersionVO?): String = "onFirmwareVersionChanged, $versionVO"

    private fun describeVersionFound(oldVer: String?, newVer: String?, softwareVer: String?): String = "onFirmwareVersionFound: oldVer: $oldVer, newVer: $newVer, softwareVer: $softwareVer"

    @JvmName("describeFirmwareUpgradeStateOf")
    private fun describeFirmwareUpgradeState(dto: FirmwareUpgradeStateDTO?): String = "onFirmwareUpgradeStateChanged $dto"

    @JvmName("describeStateChangeOf")
    private fun describeStateChange(state: Int, upgradeState: Int): String = "setCurrentState, newState: $state, upgradeState: $upgradeState"

    /**
     * Negative button: it closes the dialog and leaves the upgrade running.
     */
    private fun dismissStopUpgradeDialog(fragment: DiagnosisUpgradeFragment, dialog: DialogInterface, which: Int) {
        fragment.confirmDialog?.dismiss()
    }

    /**
     * Positive button: it closes the dialog, then leaves through the same cancel-and-report path
     * as back.
     */
    private fun confirmStopUpgrade(fragment: DiagnosisUpgradeFragment, dialog: DialogInterface, which: Int) {
        fragment.confirmDialog?.dismiss()
        fragment.cancelAndExit()
    }

    internal fun buildStartUpgradeLog(fragment: DiagnosisUpgradeFragment): String = "startUpgrade, addr: ${LogUtil2.maskAddress(fragment.address)}"

    private fun createFirmwareViewModel(owner: DiagnosisUpgradeFragment): FirmwareUpgradeViewModel {
        val factory = owner.defaultViewModelProviderFactory
        val creationExtras = owner.defaultViewModelCreationExtras
        // Fetches the view model from this fragment's store, so repeated calls return the same
        // instance.
        return ViewModelProvider(owner.viewModelStore, factory, creationExtras)[FirmwareUpgradeViewModel::class.java]
    }

    private fun createDiagnosisViewModel(owner: DiagnosisUpgradeFragment): DiagnosisViewModel {
        val factory = owner.defaultViewModelProviderFactory
        val creationExtras = owner.defaultViewModelCreationExtras
        return ViewModelProvider(owner.viewModelStore, factory, creationExtras)[DiagnosisViewModel::class.java]
    }

    /**
     * Runs on a pool thread. If the earphone, the whitelist config or its function block is
     * missing, minOtaBattery keeps its earlier value.
     */
    private fun loadMinOtaBattery(fragment: DiagnosisUpgradeFragment) {
        val earphone = DiagnosisViewModel.getEarphoneByAddress(fragment.address) ?: return
        val whitelistConfig = WhitelistRepository.getInstance().matchConfig(earphone.productId, earphone.name) ?: return
        whitelistConfig.function?.also { fragment.minOtaBattery = it.minOtaBattery }
    }

    private fun describeStartUpgradeError(e: Throwable, fragment: DiagnosisUpgradeFragment): String = "startUpgrade fail, address =  ${LogUtil2.maskAddress(fragment.address)}"

    private fun initView() {
        newVersion = rootView.findViewById(R.id.new_version)
        curVersion = rootView.findViewById(R.id.cur_version)
        progressLayout = rootView.findViewById(R.id.progress_layout)
        upgradeProgress = rootView.findViewById(R.id.upgrade_progressbar)
        upgradeHint = rootView.findViewById(R.id.upgrade_hint)
        resultLayout = rootView.findViewById(R.id.result_layout)
        resultImage = rootView.findViewById(R.id.result_image)
        resultTitle = rootView.findViewById(R.id.result_title)
        resultTips = rootView.findViewById(R.id.result_tips)

        LogUtil2.debugLazy("FirmwareUpgradeViewModel") { "refreshDeviceInfo, addr: ${LogUtil2.maskAddress(address)}" }
        // Asks the repository to refresh this device's info before the observers below are
        // attached.
        EarphoneRepository2.getInstance().refreshDeviceInfo(address)

        val earphoneLiveData = DataMapper.checkAndGetEarphone(address, "macAddress", address)

        // Maps each earphone value to a FirmwareVersionVO; distinctUntilChanged drops equal
        // values, so the cached version data changes only on a real difference.
        LiveDataHelper.distinctUntilChanged(LiveDataHelper.map(earphoneLiveData) { FirmwareVersionVO(it as EarphoneDTO) })
            .observe(viewLifecycleOwner, ::onFirmwareVersionChanged)

        // Firmware info is handled by onFirmwareVersionFound, which reads the version data cached
        // by the observer above. If firmware info arrives first, the page shows no new version.
        LiveDataHelper.distinctUntilChanged(FirmwareRepository.getInstance().getFirmwareInfo(address))
            .observe(viewLifecycleOwner, ::onFirmwareVersionFound)
        // Only the connection state is taken from the earphone data, so other field changes do not
        // reach onConnectStateChanged.
        LiveDataHelper.distinctUntilChanged(
            LiveDataHelper.map(EarphoneRepository2.getInstance().getEarphoneLiveData(address)) { it.connectionState },
        ).observe(viewLifecycleOwner, ::onConnectStateChanged)
        // Loaded off the main thread; the value is read later, when a low-battery result is shown.
        ForkJoinPool.commonPool().execute { loadMinOtaBattery(this) }
    }

    internal fun onConnectStateChanged(state: Int?) {
        LogUtil2.debugLazy(TAG) { describeConnectState(state, this) }
        // Only state 3 counts here. A change after completion is ignored so it cannot turn a
        // success into an interruption.
        if (state != 3 || upgradeState == STATE_COMPLETE) {
            return
        }
        updateResultLayout(success = false, interrupt = true)
    }

    private fun onEventUpgradeError(status: Int) {
        LogUtil2.debugLazy(TAG) { describeUpgradeError(status, this) }
        // Status 258 returns the page to STATE_NONE and returns before updateResultLayout, so no
        // result is shown and no report is saved.
        if (status == 258) {
            setCurrentState(STATE_NONE)
            return
        }
        // OTA error 0x0010 对应的含义为Low battery异常
        if (status == 16) {
            setCurrentState(STATE_ERROR_LOW_BATTERY)
        } else {
            setCurrentState(STATE_ERROR)
        }
        // The state is set before the result is posted, because showResultLayout reads it to
        // choose the low-battery tip.
        updateResultLayout(success = false, interrupt = false)
    }

    private fun onEventUpgradeFinish(firmwareUpgradeStateVO: FirmwareUpgradeStateDTO) {
        LogUtil2.debugLazy(TAG) { describeUpgradeFinish(firmwareUpgradeStateVO) }
        val result = firmwareUpgradeStateVO.mUpgradeFinishStatus
        // A finish status of 0 is the only success; the bar and hint are forced to 100 whatever
        // the last progress event said.
        if (result == 0) {
            upgradeProgress.progress = 100
            upgradeHint.text = getString(R.string.melody_eb_diagnosis_device_upgrade_progress, 100)
            upgradeHint.visibility = View.VISIBLE
            // The newly flashed target version is now the current one.
            curVersion.text = getString(R.string.melody_eb_diagnosis_device_upgrade_cur_version, targetVersion)
            setCurrentState(STATE_COMPLETE)
            updateResultLayout(success = true, interrupt = false)
        } else {
            LogUtil2.warn(TAG, "onEventUpgradeFinish upgrade error , status = $result")
            // Status 260 returns without a state change or result; the code logs it as a user
            // cancel. Every other non-zero status goes through onEventUpgradeError with that
            // status.
            if (result == 260) {
                LogUtil2.debug(TAG, "user canceled , ignore..")
                return
            }
            onEventUpgradeError(result)
        }
    }

    private fun onEventUpgradeProgress(firmwareUpgradeStateVO: FirmwareUpgradeStateDTO) {
        val upgradeStatus = firmwareViewModel.getUpgradeStatus(address)
        LogUtil2.debugLazy(TAG) { describeUpgradeProgress(upgradeStatus, firmwareUpgradeStateVO) }
        val result = firmwareUpgradeStateVO.mUpgradePercent
        // Only a move away from 0 is animated. startUpgrade resets the bar to 0, so a first event
        // of 12 animates 0 to 12 and later events jump straight to their value.
        if (upgradeProgress.progress == 0) {
            upgradeProgress.setProgress(result, true)
        } else {
            upgradeProgress.progress = result
        }
        upgradeHint.text = getString(R.string.melody_eb_diagnosis_device_upgrade_progress, result)
        upgradeHint.visibility = View.VISIBLE
        // Each progress event keeps the state at TRANSFER, which makes back ask for confirmation
        // and makes new firmware info be ignored.
        setCurrentState(STATE_TRANSFER)
    }

    internal fun onFirmwareUpgradeStateChanged(firmwareState: FirmwareUpgradeStateDTO?) {
        LogUtil2.debugLazy(TAG) { describeFirmwareUpgradeState(firmwareState) }
        // A null state or an upgrade state of 0 is ignored.
        if (firmwareState == null || firmwareState.mUpgradeState == 0) {
            return
        }
        // Only these three codes are handled: 1048584 goes to the finish handler, 1048583 to the
        // progress handler, and 1048582 marks a transfer start. Any other code is dropped.
        when (firmwareState.mUpgradeState) {
            1048584 -> onEventUpgradeFinish(firmwareState)
            1048583 -> onEventUpgradeProgress(firmwareState)
            1048582 -> {
                LogUtil2.debug(TAG, "onFirmwareUpgradeStateChanged upgrade start")
                setCurrentState(STATE_TRANSFER)
                // A started transfer brings back the progress layout and hides any earlier result.
                progressLayout.visibility = View.VISIBLE
                resultLayout.visibility = View.GONE
            }
            else -> return
        }
    }

    internal fun onFirmwareVersionChanged(firmwareVersionVO: FirmwareVersionVO?) {
        LogUtil2.debugLazy(TAG) { describeFirmwareVersion(firmwareVersionVO) }
        // This only caches the value for the next onFirmwareVersionFound; it does not re-run the
        // version check.
        this.firmwareVersionVO = firmwareVersionVO
    }

    internal fun onFirmwareVersionFound(firmwareDTO: FirmwareDTO?) {
        val upgradeState = upgradeState
        // During a transfer, fresh firmware info is ignored, so it cannot restart or redraw a
        // running upgrade.
        if (upgradeState == STATE_TRANSFER) {
            LogUtil2.debug(TAG, "onFirmwareVersionFound TRANSFER, IGNORE state=$upgradeState")
            return
        }
        LogUtil2.debugLazy(TAG) { describeFirmwareVersionFound(firmwareDTO) }
        // No firmware info or no cached version data both mean there is nothing to offer.
        val dto = firmwareDTO ?: run {
            LogUtil2.verbose(TAG, "onFirmwareVersionFound, version: ${LogUtil2.toLogString(firmwareVersionVO)}")
            showNoNewVersion()
            return
        }
        val versionVO = firmwareVersionVO ?: run {
            LogUtil2.verbose(TAG, "onFirmwareVersionFound, version: ${LogUtil2.toLogString(firmwareVersionVO)}")
            showNoNewVersion()
            return
        }
        // After a successful upgrade the flashed target version stands for the current version,
        // because the earphone's reported data may not have caught up yet.
        val curVersion = if (upgradeState == STATE_COMPLETE && !TextUtils.isEmpty(targetVersion)) {
            targetVersion
        } else {
            getVersionStr(versionVO)
        }
        val earphoneAddress = address
        val nodeVersion = EarphoneUtils.getSoftwareVersion(earphoneAddress, versionVO.getDeviceVersionList())
        // The firmware software version is padded to three digits, for example "7" becomes "007"
        // and "123" stays "123".
        val newVersion = String.format(Locale.ENGLISH, "%03d", dto.softwareVersion.toInt())
        LogUtil2.debugLazy(TAG) { describeVersionFound(curVersion, newVersion, nodeVersion) }
        // If any of the three versions is empty, the page shows "latest" and does not upgrade.
        if (TextUtils.isEmpty(curVersion) || TextUtils.isEmpty(newVersion) || TextUtils.isEmpty(nodeVersion)) {
            LogUtil2.verbose(TAG, "onFirmwareVersionFound some is null , showNoNewVersion.")
            showNoNewVersion()
            return
        }
        // A result of 0 or less means the firmware is not newer than the node version, for example
        // "010" against "010". That case also clears targetVersion and shows "latest", as does any
        // check after a completed upgrade.
        val compareResult = EventReporter.compareVersion(newVersion, nodeVersion)
        if (upgradeState == STATE_COMPLETE && !TextUtils.isEmpty(targetVersion) || compareResult <= 0) {
            LogUtil2.verbose(TAG, "onFirmwareVersionFound version is equals current version.")
            targetVersion = null
            showNoNewVersion()
            return
        }
        val dots = curVersion?.split(Pattern.compile("\\."))
        val deviceVer = versionVO.earphoneType
        val version = StringBuilder()
        // Types for which isSpecialType is true use formatVersion of the padded number. Other
        // types build the displayed version from the padded number and the third dot-separated
        // part of the current version.
        if (!BooleanUtils.isSpecialType(deviceVer)) {
            version.append(newVersion).append(".").append(newVersion).append(".").append(
                dots?.get(2),
            )
        } else {
            version.append(EarphoneUtils.formatVersion(newVersion))
        }
        displayNewVersion(version.toString(), dto, curVersion)
        // The upgrade starts right after the versions are shown; this page has no separate confirm
        // step.
        startUpgrade()
    }

    private fun setCurrentState(newState: Int) {
        val oldState = upgradeState
        upgradeState = newState
        // The new state is always stored; only a real change is logged.
        if (oldState == newState) {
            return
        }
        LogUtil2.debugLazy(TAG) { describeStateChange(newState, oldState) }
    }

    private fun showNoNewVersion() {
        // STATE_COMPLETE is kept, so a later exit still skips the failure report.
        if (upgradeState != STATE_COMPLETE) {
            setCurrentState(STATE_NONE)
        }
        curVersion.text = getString(R.string.melody_eb_version_latest)
        newVersion.text = getString(R.string.melody_eb_lastest_version)
        // The result layout's visibility is not changed here.
        progressLayout.visibility = View.GONE
    }

    private var confirmDialog: AlertDialog? = null
    private var confirmDialogBuilder: MidEndView? = null

    private fun showStopUpgradeAlertDialog() {
        // This returns early on a repeated operation so fast repeated presses open at most one
        // dialog.
        if (OperatorUtils.isRepeatedOperation(0)) {
            LogUtil2.debug(TAG, "showStopUpgradeAlertDialog, isFastDoubleClick")
            return
        }
        if (confirmDialog?.isShowing == true) {
            LogUtil2.debug(TAG, "showStopUpgradeAlertDialog, isShowing")
            return
        }
        LogUtil2.debug(TAG, "showStopUpgradeAlertDialog")
        // The builder is made once and reused for each later show. setCancelable(false) means only
        // the two buttons can close the dialog.
        if (confirmDialogBuilder == null) {
            confirmDialogBuilder = MidEndView(requireContext(), 2131886403).also {
                it.setTitle(R.string.melody_eb_diagnosis_device_upgrade_stop_message)
                it.setMessage(R.string.melody_eb_diagnosis_device_upgrade_stop_des)
                it.setPositiveButton(R.string.melody_eb_diagnosis_device_upgrade_stop_quit) { dialog, which ->
                    confirmStopUpgrade(this, dialog, which)
                }
                it.setNegativeButton(R.string.melody_eb_diagnosis_device_upgrade_stop_cancel) { dialog, which ->
                    dismissStopUpgradeDialog(this, dialog, which)
                }
                it.setCancelable(false)
            }
        }
        // confirmDialog holds the shown dialog so the buttons can dismiss it and the isShowing
        // check above works.
        confirmDialog = confirmDialogBuilder?.show()
    }

    private fun startUpgrade() {
        // This returns early once the fragment is detached, since the code below needs views,
        // getString and viewLifecycleOwner.
        if (!isAdded) {
            return
        }
        LogUtil2.debugLazy(TAG) { buildStartUpgradeLog(this) }
        upgradeProgress.progress = 0
        upgradeHint.text = getString(R.string.melody_eb_diagnosis_device_upgrade_progress, 0)
        upgradeHint.visibility = View.VISIBLE
        // Removes any earlier upgrade-state observer, so a restart does not deliver each event
        // twice.
        mLiveDataRecord?.removeObserverOnMainThread()
        // firmwareDTO was set by displayNewVersion just before this call. States are observed only
        // after the start future completes, so a failed start never attaches an observer.
        firmwareViewModel.startUpgrade(address, firmwareDTO!!).thenAccept {
            mLiveDataRecord = LiveDataHelper.observeOnMainThread(
                firmwareViewModel.getUpgradeStateLiveData(address),
                viewLifecycleOwner,
                ::onFirmwareUpgradeStateChanged,
            )
        }.exceptionally { e ->
            handleStartUpgradeError(this, e)
            // Returning null completes the recovered future with no value after the error is
            // handled.
            null
        }
    }

    private fun updateResultLayout(success: Boolean, interrupt: Boolean) {
        // Posted to the main handler, so the views are touched on the main thread whichever thread
        // reports the outcome.
        MelodyThreads.MainThread.mainHandler.post { showResultLayout(success, this, interrupt) }
    }

    companion object {
        /** The log line of a found firmware version. */
        @JvmStatic
        fun describeFirmwareVersionFound(dto: FirmwareDTO?): String = "onFirmwareVersionFound, $dto"

        /** The log line of a found firmware version: the old, new and software versions. */
        @JvmStatic
        fun describeFirmwareVersionFound(oldVer: String?, newVer: String?, softwareVer: String?): String =
            "onFirmwareVersionFound: oldVer: $oldVer, newVer: $newVer, softwareVer: $softwareVer"

        /** The log line of a change of the earphone whose firmware versions are shown. */
        @JvmStatic
        fun describeFirmwareVersion(device: app.device.DeviceInfo2?): String = "onFirmwareVersionChanged, $device"

        /** Loads the lowest battery level an upgrade of [fragment]'s earphone needs. */
        @JvmStatic
        fun loadMinOtaBatteryOf(fragment: DiagnosisUpgradeFragment) {
            // Same as the instance loader; it keeps the default when no config matches.
            fragment.loadMinOtaBattery(fragment)
        }

        /** The log lines of the upgrade states, for the Java log suppliers. */
        @JvmStatic
        fun describeUpgradeFinish(dto: FirmwareUpgradeStateDTO): String = "onEventUpgradeFinish $dto"

        /**
         * Log text for an incoming upgrade state, matching the instance helper.
         */
        @JvmStatic
        fun describeFirmwareUpgradeState(dto: FirmwareUpgradeStateDTO?): String = "onFirmwareUpgradeStateChanged $dto"

        /**
         * Log text for a state change, new state first, then the old one.
         */
        @JvmStatic
        fun describeStateChange(state: Int, upgradeState: Int): String = "setCurrentState, newState: $state, upgradeState: $upgradeState"

        /** The page's view model, made on first use. */
        @JvmStatic
        fun createViewModel(fragment: DiagnosisUpgradeFragment): DiagnosisViewModel = fragment.viewModel

        /**
         * Returns the same lazily built view model as createViewModel.
         */
        @JvmStatic
        fun createLazyValue(fragment: DiagnosisUpgradeFragment): DiagnosisViewModel = fragment.viewModel

        /** The log line of a saved repair result. */
        @JvmStatic
        fun buildMessage(fragment: DiagnosisUpgradeFragment, result: DiagnosisRepairResult): String =
            "updateResultLayout, addr: ${LogUtil2.maskAddress(fragment.address)}, result: $result"

        /**
         * Log text for a progress event, with the view model's upgrade status.
         */
        @JvmStatic
        fun describeUpgradeState(status: Int, dto: FirmwareUpgradeStateDTO): String = "onEventUpgradeProgress upgradeStatus: $status, $dto"

        @JvmStatic
        fun exitUpgrade(fragment: DiagnosisUpgradeFragment) {
            // The same exit path as the back press: it reports a failure unless the upgrade is
            // complete.
            fragment.cancelAndExit()
        }

        /** The start future's failure handler; a null error does nothing. */
        @JvmStatic
        fun handleUpgradeError(fragment: DiagnosisUpgradeFragment, e: Throwable?): Void? {
            // The error is handled only when present, and the function always returns null for the
            // future.
            if (e != null) {
                handleStartUpgradeError(fragment, e)
            }
            return null
        }

        /** The quit button of the stop-upgrade dialog. */
        @JvmStatic
        fun onDialogClick(fragment: DiagnosisUpgradeFragment, dialog: DialogInterface, which: Int) {
            // The same action as the dialog's positive button.
            fragment.confirmStopUpgrade(fragment, dialog, which)
        }

        const val TAG = "DiagnosisUpgradeFragment"
        /**
         * Upgrade page states; only STATE_TRANSFER makes back ask for confirmation, and only
         * STATE_COMPLETE skips the failure report on exit.
         */
        private const val STATE_NONE = 0
        private const val STATE_TRANSFER = 1
        private const val STATE_ERROR = 2
        private const val STATE_ERROR_LOW_BATTERY = 3
        private const val STATE_COMPLETE = 4
        private const val DELAY_EXIT_DURATION = 5L // unit: s
        private const val PROGRESS_SUM = 100
        private const val TWS_VERSION_LENGTH = 3

        private fun handleStartUpgradeError(fragment: DiagnosisUpgradeFragment, e: Throwable) {
            LogUtil2.error(TAG, fragment.describeStartUpgradeError(e, fragment), e.cause)
            // An error code of 409 is only logged. Any other start failure is fed in as status 1,
            // which becomes STATE_ERROR and a failure result with a report.
            if (ErrorFactory.getErrorCode(e) != 409) {
                fragment.onEventUpgradeError(1)
            }
        }

        /**
         * The title is success, interrupt or fail, in that priority. For the tip, an interruption
         * wins over low battery, and any other failure hides the tip.
         */
        @JvmStatic fun showResultLayout(success: Boolean, fragment: DiagnosisUpgradeFragment, interrupt: Boolean) {
            val resourceId: Int = if (success) R.drawable.melody_eb_diagnosis_device_upgrade_success else R.drawable.melody_eb_diagnosis_device_upgrade_fail
            fragment.resultLayout.visibility = View.VISIBLE
            fragment.resultImage.setBackgroundResource(resourceId)
            fragment.resultTitle.setText(if (success) R.string.melody_eb_diagnosis_device_upgrade_success else if (interrupt) R.string.melody_eb_diagnosis_device_upgrade_interrupt_message else R.string.melody_eb_diagnosis_device_upgrade_fail)
            val isLowBattery = fragment.upgradeState == STATE_ERROR_LOW_BATTERY
            when {
                interrupt -> {
                    fragment.resultTips.visibility = View.VISIBLE
                    fragment.resultTips.setText(R.string.melody_eb_diagnosis_device_upgrade_interrupt_des)
                }
                isLowBattery -> {
                    fragment.resultTips.visibility = View.VISIBLE
                    // The battery threshold is formatted for the default locale, for example 30
                    // becomes "30" in locales using Western digits.
                    val formattedBattery = NumberFormat.getInstance(Locale.getDefault()).format(fragment.minOtaBattery)
                    fragment.resultTips.text = fragment.getString(R.string.melody_eb_diagnosis_device_upgrade_low_battery_des, formattedBattery)
                }
                else -> {
                    fragment.resultTips.visibility = View.GONE
                }
            }
            // Every shown outcome saves a report under "1001": SUCCESS only for a finished
            // upgrade, FAILED for errors and interruptions.
            val result = DiagnosisRepairResult(result = if (success) "SUCCESS" else "FAILED")
            LogUtil2.debugLazy(TAG) { "updateResultLayout, addr: ${LogUtil2.maskAddress(fragment.address)}, result: $result" }
            fragment.viewModel.apiService.saveReport(
                fragment.address,
                "1001",
                JsonUtils.toJsonString(result),
            )
            // Exits after 5 seconds, 5000 ms. After success, cancelAndExit only finishes the
            // activity; after a failure it cancels the download and saves again first.
            MelodyThreads.MainThread.mainHandler.postDelayed(fragment.exitRunnable, TimeUnit.SECONDS.toMillis(DELAY_EXIT_DURATION))
        }
    }
}
