/*
 * Runs a timed battery-drop check on the earphone whose Bluetooth address arrives in the fragment
 * arguments. onViewCreated validates that address and loads its noise modes. initView then enables
 * the EAR_BAT_DROP diagnosis item, reads the drop threshold and fetches the sample sound. A click
 * on the round progress button takes a battery reading as the baseline and starts playback with
 * updatePlayProgressTimer, which polls the battery until its final reading hands over to
 * finishDetect. finishDetect fills the shared CheckItemController report and closes the activity 3
 * s later. An earbud entering the box, finishDetect, the quit dialog and onDestroy all call
 * stopMediaPlayer, the only place isDetecting is cleared.
 */
package com.oplus.melody.diagnosis.manual.batterycheck

import app.func.TwoArgFunction
import app.diagnosis.DiagnosisRequest
import com.oplus.melody.R
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.oplus.melody.common.data.DiagnosisConfigDTO
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.AudioFocusManager
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.MediaPlayerManager
import com.oplus.melody.diagnosis.DiagnosisViewModel
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemController
import com.oplus.melody.diagnosis.manual.utils.CustomToastUtils
import com.oplus.melody.diagnosis.manual.utils.FoldScreenUtil
import com.oplus.melody.diagnosis.manual.widget.RoundProgressButton
import com.oplus.melody.model.repository.earphone.EarStatusDTO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.widget.MelodyCompatImageView
import com.oplus.melody.ui.widget.MelodyCompatTextView

import app.data.model.BatteryLevels
import app.data.model.Command
import app.data.model.DiagnosisIds
import app.data.model.DiagnosisReport
import app.data.model.EnableCommand
import app.data.model.ErrorReport
import app.adapter.MidEndView
import app.download.DownloadRepository
import app.qualifier.AcLog
import resource.ResourceConfig
import diagnosis.DiagnosisUtils
import app.async.MelodyThreads
import timer.ActivityTimer
import app.ai.helpers.OperatorUtils
import app.ai.helpers.ZipConfigUtils
import app.devicecard4.WhitelistRepository

import java.io.File
import java.util.concurrent.TimeUnit

import kotlin.math.max

/**
 * Screen of the earphone battery-drop check. It is the click listener of its own progress button,
 * and its companion also exposes static helpers that take the fragment as an argument.
 */
class DiagnosisBatteryFragment : BaseNetworkFragment(), View.OnClickListener {
    /**
     * Set in onCreateView. initView and updateLayout find their views through it, so both must run
     * after onCreateView.
     */
    private var rootView: View? = null
    private var titleText: MelodyCompatTextView? = null
    private var descriptionText: MelodyCompatTextView? = null
    private var resultText: MelodyCompatTextView? = null
    private var imageBg: MelodyCompatImageView? = null
    /**
     * Shows timer progress on a 0..MAX_PROGRESS scale and is also the start button.
     */
    private var playerProgressBar: RoundProgressButton? = null
    /**
     * Holds the route_from argument read in onViewCreated.
     */
    private var jsonCmd: String? = null
    /**
     * Read from the device_mac_info argument. onViewCreated closes the activity when
     * BluetoothAdapter rejects it, and every diagnosis command and earphone lookup here uses it.
     */
    private var address: String? = null
    /**
     * Audition sound resolved when the resource fetch from initView completes. It stays null until
     * then, and both onClick and startMediaPlayer refuse to start while it is null.
     */
    private var sampleSound: File? = null
    /**
     * Noise reduction modes of this address from the whitelist config, refilled in onViewCreated.
     * closeNoiseReduction maps mode numbers through it.
     */
    private val noiseModeList: MutableList<WhitelistConfigDTO.NoiseReductionMode> =
        ArrayList<WhitelistConfigDTO.NoiseReductionMode>()

    /**
     * Largest tolerated drop in battery points per side. It starts at BAT_OFF_BASE, and initView
     * replaces it with the config's batDropLevel when one is present.
     */
    private var batDropLevel = BAT_OFF_BASE
    /**
     * Baseline reading taken when a run starts. finishDetect treats a null value as 0 on both
     * sides.
     */
    private var preBatInfo: BatteryLevels? = null
    /**
     * Latest valid reading. The start click, each polling tick and the final reading update it.
     */
    private var curBatInfo: BatteryLevels? = null

    /**
     * Scoped to this fragment through ViewModelProvider and created only when first used.
     */
    private val viewModel: DiagnosisViewModel by lazy {
        ViewModelProvider(this)[DiagnosisViewModel::class.java]
    }

    /**
     * True from the start click until stopMediaPlayer. It decides whether back and home ask for
     * confirmation and whether an earbud in the box aborts the run.
     */
    private var isDetecting = false
    /**
     * Last observed ear status. onClick reads the status from the earphone DTO instead.
     */
    private var earStatus: EarStatusDTO? = null

    /**
     * Kept so that showStopDetectDialog opens no second dialog while one is still showing.
     */
    private var confirmDialog: AlertDialog? = null

    /**
     * Created once on first use, so the same listener instance is passed both when requesting and
     * when abandoning focus.
     */
    private val mAudioFocusChangeListener: AudioManager.OnAudioFocusChangeListener by lazy {
        AudioManager.OnAudioFocusChangeListener { status: Int ->
            LogUtil2.d(TAG) {
                "onAudioFocusChange, status: " + status + ", isPlaying: " + MediaPlayerManager.Holder.INSTANCE.isPlaying()
            }
            // Focus was taken away while the sample is still playing: ask for it again
            if (status == AudioManager.AUDIOFOCUS_LOSS && MediaPlayerManager.Holder.INSTANCE.isPlaying()) {
                // Posted to the main executor so that the new request runs on the main thread,
                // whichever thread delivered the focus change.
                MelodyThreads.MainThread.mainExecutor.execute {
                    requestAudioFocus()
                }
            }
        }
    }

    /**
     * Switches the earphone to noise mode 1 before playback starts. The command result is only
     * logged, so onClick goes on to startMediaPlayer without waiting for the mode change.
     */
    private fun closeNoiseReduction() {
        val earphoneDTO = DiagnosisViewModel.getEarphoneByAddress(this.address)
        // With no earphone for the address nothing is changed, and playback still goes ahead.
        if (earphoneDTO == null) {
            LogUtil2.w(
                TAG,
                "closeNoiseReduction, earphone is null"
            )
            return
        }
        // The earphone reports a raw index, which getNoiseModeIndex maps through noiseModeList to
        // a mode number for the comparison. findNoiseModeIndex maps mode 1 back to the index to
        // send.
        val currMode = EarphoneUtils.getNoiseModeIndex(
            earphoneDTO.getNoiseReductionModeIndex().toInt(),
            this.noiseModeList
        )
        LogUtil2.d(TAG) {
            "closeNoiseReduction, currMode: $currMode, needMode: 1"
        }
        if (currMode != 1) {
            EarphoneRepository2.getInstance().setCurrentNoiseReduction(
                EarphoneUtils.findNoiseModeIndex(
                    1,
                    this.noiseModeList
                ), this.address
            ).whenComplete { status, e ->
                LogUtil2.log(
                    5, TAG,
                    "closeNoiseReduction ok, needMode: 1, cmdState: " + LogUtil2.toLogString(status), e
                )
            }
            return
        }
    }

    /**
     * Ends a run. It computes the drop per side against batDropLevel, records the outcome in the
     * shared report, stops playback and disables the drop item. 3 s later it reports the result
     * and closes the activity. Example with batDropLevel 30: left 90→55 gives leftOff 35 and right
     * 88→70 gives 0, so success is false and one error with param L is added.
     */
    private fun finishDetect() {
        // A missing reading counts as 0. With both readings missing the drop is 0 and that side
        // passes.
        val leftOff: Int = getPowerOff(
            (if ((preBatInfo == null)) 0 else preBatInfo!!.leftBat).toInt(),
            (if ((curBatInfo == null)) 0 else curBatInfo!!.leftBat).toInt()
        )
        val rightOff: Int = getPowerOff(
            (if ((preBatInfo == null)) 0 else preBatInfo!!.rightBat).toInt(),
            (if ((curBatInfo == null)) 0 else curBatInfo!!.rightBat).toInt()
        )
        // The run passes only when neither side dropped by more than batDropLevel.
        val success = leftOff == 0 && rightOff == 0
        LogUtil2.d(TAG) {
            "finishDetect, leftOff: $leftOff, rightOff: $rightOff, success: $success"
        }
        // The report is shared with the check controller. When it is null, only the code later
        // passed to finishCheck carries the outcome.
        val diagnosisData: DiagnosisReport? = CheckItemController.getDiagnosisData()
        if (diagnosisData != null) {
            diagnosisData.itemNo = DiagnosisIds.DiagnosisCommand.EAR_BAT_DROP.id
            // "0" means passed and "1" failed, the same codes finishDetect later hands to
            // finishCheck.
            diagnosisData.diagnosisResult = "0"
            if (!success) {
                diagnosisData.diagnosisResult = "1"
                if (leftOff > 0) {
                    val errorItem = ErrorReport().apply {
                        // Both sides use the same error number, itemNo followed by "01". The L or
                        // R param is the only thing that tells them apart.
                        errorNo = diagnosisData.itemNo+"01"
                        params= arrayOf("L")
                    }
                    if (!diagnosisData.errors.contains(errorItem)) diagnosisData.errors.add(errorItem)

                }
                if (rightOff > 0) {
                    val errorItem = ErrorReport().apply {
                        errorNo = diagnosisData.itemNo+"01"
                        params= arrayOf("R")
                    }
                    if (!diagnosisData.errors.contains(errorItem)) diagnosisData.errors.add(errorItem)

                }
                // Records the raw before and after readings per side, with null for a missing
                // reading, e.g. left:[90, 55], right:[88, 70].
                diagnosisData.trackMsg.put(
                    "PowerOff",
                    "left:[" + (if ((preBatInfo == null)) null else preBatInfo!!.leftBat) + ", " + (if ((curBatInfo == null)) null else curBatInfo!!.leftBat) + "]"
                            + ", right:[" + (if ((preBatInfo == null)) null else preBatInfo!!.rightBat) + ", " + (if ((curBatInfo == null)) null else curBatInfo!!.rightBat) + "]"
                )
            }
        }
        // Stops playback and clears isDetecting before the delayed exit. During the 3 s wait, back
        // and home therefore close the activity without asking.
        stopMediaPlayer()
        val viewModel = viewModel
        val address = this.address
        // Turns the drop item off on the earphone; the reply is only logged.
        viewModel.sendDiagnosisCommand(address, JsonUtils.toJsonString(EnableCommand(DiagnosisIds.DiagnosisCommand.EAR_BAT_DROP.cmd, false))).whenComplete { info, e ->
            LogUtil2.d(TAG) {
                "whenComplete.EAR_BAT_DROP enable = false, info: $info, error: $e"
            }
        }
        // Refreshes ActivityTimer, as each timer tick also does during the run.
        ActivityTimer.getInstance().refresh()
        // After 3 s the controller gets 0 for pass or 1 for fail; the "0"/"1" string is parsed
        // back to that number. The activity is then closed.
        MelodyThreads.MainThread.handler.postDelayed({
            CheckItemController.finishCheck((if (success) "0" else "1").toInt())
            activity?.finish()
        }, TimeUnit.SECONDS.toMillis(3))
    }

    /**
     * Returns the drop from preBat to curBat when it exceeds batDropLevel, else 0, and a rise
     * counts as no drop. With batDropLevel 30: 80→45 returns 35, 80→50 returns 0 because 30 is not
     * above 30, and 40→60 returns 0.
     */
    private fun getPowerOff(preBat: Int, curBat: Int): Int {
        val max = max(0.0, (preBat - curBat).toDouble())
            .toInt()
        return if (max > this.batDropLevel) max else 0
    }

    @SuppressLint("SetTextI18n", "NewApi")
    private fun initView() {
        this.imageBg = rootView?.findViewById(R.id.iv_bg)
        imageBg?.setBackgroundResource(2131231975)
        this.titleText = rootView?.findViewById(R.id.tv_title)
        titleText?.setText(resources.getString(R.string.melody_diagnosis_earphone_battery_check_title))
        this.descriptionText = rootView?.findViewById(R.id.tv_desc)
        descriptionText?.setText(getString(R.string.melody_diagnosis_bat_detect_start))
        this.playerProgressBar =
            rootView?.findViewById(R.id.audio_player_progress_button)
        // The progress scale is 0..MAX_PROGRESS, the same 1000 steps onTick computes.
        playerProgressBar?.setMaxProgress(MAX_PROGRESS)
        playerProgressBar?.setOnClickListener(this)
        playerProgressBar?.apply {
            setBgImage(R.drawable.melody_ui_diagnosis_icon_play_bg_not_play)
            setImage(R.drawable.melody_ui_diagnosis_icon_play_black)
        }
        this.resultText = rootView?.findViewById(R.id.tv_play_result)
        // The drop item must be enabled on the earphone for the check. handleStartDetectItem runs
        // on the main thread and closes the activity when the reply is not OK.
        viewModel.sendDiagnosisCommand(
            address,
            JsonUtils.toJsonString(
                EnableCommand(
                    DiagnosisIds.DiagnosisCommand.EAR_BAT_DROP.cmd,
                    true
                )
            )
        )
            .whenCompleteAsync({ info, e -> handleStartDetectItem(this, info, e) }, MelodyThreads.MainThread.mainExecutor)
        val earphoneDTO: EarphoneDTO? =
            DiagnosisViewModel.getEarphoneByAddress(this.address)
        if (earphoneDTO != null) {
            // The config is looked up by product id and name. Without a config, or without
            // batDropLevel in it, the BAT_OFF_BASE default stays.
            val diagnosisConfigDTO: DiagnosisConfigDTO? =
                DiagnosisViewModel.findConfigFromDiagnosisList(
                    earphoneDTO.getProductId(),
                    earphoneDTO.getName()
                )
            if (diagnosisConfigDTO != null) {
                if (diagnosisConfigDTO.getBatDropLevel() != null) {
                    this.batDropLevel = diagnosisConfigDTO.getBatDropLevel().toInt()
                }
                LogUtil2.i(
                    TAG,
                    "initView, name: " + earphoneDTO.name + ", batDropLevel: " + diagnosisConfigDTO.getBatDropLevel()
                )
            }
        }
        val earStatusLiveData = viewModel.getEarStatusLiveData(this.address)
        // Bound to the view lifecycle, so updates stop once the view is destroyed.
        earStatusLiveData.observe(viewLifecycleOwner) { earStatusDTO: EarStatusDTO? ->
            this.onEarStatusChanged(
                earStatusDTO
            )
        }
        // Fetches the resource that holds the audition sound. The result arrives on the main
        // executor, possibly after the fragment has been removed.
        DownloadRepository.getInstance().fetchResource(0, 2, "000")
            .whenCompleteAsync({ result, error ->
                val file = result as File?
                val e = error as Throwable?
                if (!isAdded) {
                    LogUtil2.log(5, TAG, "initView.fetchResource isAdded=false, file=$file", e)
                    return@whenCompleteAsync
                }
                // A usable result is a directory whose parsed config names the audition file.
                // Anything else leaves sampleSound null, and the button then only shows a toast.
                if (file != null && file.isDirectory) {
                    val resourceConfig = ZipConfigUtils.parseConfig(file, ResourceConfig::class.java)
                    LogUtil2.log(4, TAG, "initView.fetchResource, auditionMp3: " + resourceConfig.auditionMp3, e)
                    sampleSound = AcLog.resolveFile(context, resourceConfig.auditionMp3, resourceConfig.rootPath)
                } else {
                    LogUtil2.log(5, TAG, "initView.fetchResource failed, file=$file", e)
                }
            }, MelodyThreads.MainThread.mainExecutor)
        // Applies the fold-aware margins at start; onConfigurationChanged applies them again
        // later.
        updateLayout()
    }

    /**
     * Asks AudioFocusManager for focus with the shared listener and reports the grant back only
     * when the request succeeds. It is used at playback start and again after a focus loss during
     * playback.
     */
    private fun requestAudioFocus() {
        if (AudioFocusManager.Holder.INSTANCE.requestAudioFocus(mAudioFocusChangeListener, TAG)) {
            AudioFocusManager.Holder.INSTANCE.onAudioFocusGranted()
        }
    }

    /**
     * Asks whether to quit a running check. Quit stops playback, disables the drop item and closes
     * the activity, while cancel does nothing further and the run goes on.
     */
    private fun showStopDetectDialog() {
        // Taps that OperatorUtils reports as repeated open nothing.
        if (!OperatorUtils.isRepeatedOperation(0)) {
            // A new dialog is built only when none is showing. It is made non-cancelable, so only
            // its two buttons answer it.
            if (confirmDialog == null || !confirmDialog!!.isShowing) {
                confirmDialog = MidEndView(requireActivity(), androidx.appcompat.R.style.AlertDialog_AppCompat_Light)
                    .apply {
                        setTitle(R.string.melody_diagnosis_exit_earphone_confirm_message)
                        setMessage(R.string.melody_diagnosis_exit_earphone_confirm_content)
                        setPositiveButton(
                            R.string.melody_common_quit,
                            DialogInterface.OnClickListener { _, _ ->
                                stopMediaPlayer()
                                viewModel.sendDiagnosisCommand(
                                    address,
                                    JsonUtils.toJsonString(EnableCommand(DiagnosisIds.DiagnosisCommand.EAR_BAT_DROP.cmd, false))
                                ).whenComplete { info, e ->
                                    LogUtil2.d(TAG) {
                                        "showStopDetectDialog.whenComplete, info: $info, error: $e"
                                    }
                                }
                                // Closes the activity without waiting for the disable reply;
                                // onDestroy sends the disable command again.
                                activity?.finish()
                            }
                        )
                        setNegativeButton(
                            R.string.melody_common_cancel,
                            DialogInterface.OnClickListener { _, _ -> }
                        )
                    }
                    .setCancelable(false).show()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun onEarStatusChanged(earStatusDTO: EarStatusDTO?) {
        this.earStatus = earStatusDTO
        LogUtil2.d(TAG) {
            "onEarStatusChanged, detecting: " + isDetecting + ", inBox: " + earStatusDTO?.leastOneInBox() + ", earStatus: " + earStatusDTO
        }
        if (isDetecting && earStatusDTO != null && earStatusDTO.leastOneInBox()) {
            stopMediaPlayer()
            LogUtil2.d(TAG) {
                "onEarStatusChanged, resultText: $resultText"
            }
            resultText?.setText(resources.getString(2131821649) + "\n" + resources.getString(2131821686))
        }
    }

    /**
     * Starts playback of sampleSound together with the one-hour timer. It changes nothing when a
     * sound is already playing or none is loaded. Otherwise it switches the button to its pause
     * look, requests focus before playing and keeps the screen on for the run.
     */
    private fun startMediaPlayer() {
        if (MediaPlayerManager.Holder.INSTANCE
                .isPlaying() || sampleSound == null
        ) {
            LogUtil2.w(
                TAG,
                "startMediaPlayer, isPlaying: " + MediaPlayerManager.Holder.INSTANCE
                    .isPlaying() + ", sampleSound: " + sampleSound
            )
            return
        }
        playerProgressBar?.setBgImage(R.drawable.melody_ui_diagnosis_icon_play_bg_play)
        playerProgressBar?.setImage(R.drawable.melody_ui_diagnosis_icon_pause_black)
        requestAudioFocus()
        MediaPlayerManager.Holder.INSTANCE.play(sampleSound, false, true)
        // start() counts down from the full hour each time it is called.
        updatePlayProgressTimer.start()
        DeviceUtils.keepScreenOn(getActivity())
    }

    /**
     * Ends playback and the run; it is called on abort, finish, quit and destroy. Stopping the
     * player and resetting the button happen only while playing. Abandoning focus, releasing the
     * player, cancelling the timer, clearing isDetecting and dropping the screen-on flag happen on
     * every call, so it may be called when nothing plays.
     */
    private fun stopMediaPlayer() {
        LogUtil2.w(
            TAG,
            "stopMediaPlayer, isPlaying: " + MediaPlayerManager.Holder.INSTANCE
                .isPlaying()
        )
        if (MediaPlayerManager.Holder.INSTANCE
                .isPlaying()
        ) {
            MediaPlayerManager.Holder.INSTANCE.stop()
            playerProgressBar?.setBgImage(R.drawable.melody_ui_diagnosis_icon_play_bg_not_play)
            playerProgressBar?.setImage(R.drawable.melody_ui_diagnosis_icon_play_black)
            playerProgressBar?.onStop(true)
        }
        AudioFocusManager.Holder.INSTANCE.abandonAudioFocus(
            mAudioFocusChangeListener,
            TAG
        )
        MediaPlayerManager.Holder.INSTANCE.release()
        // Cancelling keeps onFinish from firing, so a stopped run never reaches the final battery
        // reading.
        updatePlayProgressTimer.cancel()
        isDetecting = false
        DeviceUtils.clearKeepScreenOn(getActivity())
    }

    /**
     * Picks the margins of the image, title, progress button and button container. It uses the
     * fold-in dimensions when FoldScreenUtil reports a foldable device that is open, and the
     * normal ones otherwise. A view that is missing or lacks margin layout params is skipped.
     */
    private fun updateLayout() {
        val marginLayoutParams =
            imageBg?.layoutParams as? ViewGroup.MarginLayoutParams
        if (marginLayoutParams != null) {
            marginLayoutParams.topMargin =
                if (FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(
                        context
                    )
                ) resources.getDimensionPixelSize(
                    R.dimen.melody_ui_diagnosis_ga_solid_fragment_img_icon_props_top_fold_in
                ) else resources.getDimensionPixelSize(R.dimen.melody_ui_diagnosis_ga_solid_fragment_img_icon_props_top)
        }
        val marginLayoutParams2 =
            titleText?.layoutParams as? ViewGroup.MarginLayoutParams
        if (marginLayoutParams2 != null) {
            marginLayoutParams2.topMargin =
                if (FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(
                        context
                    )
                ) resources.getDimensionPixelSize(
                    R.dimen.melody_ui_diagnosis_gaia_battery_title_top_fold_in
                ) else resources.getDimensionPixelSize(R.dimen.melody_ui_diagnosis_gaia_battery_title_top)
        }
        val marginLayoutParams3 =
            playerProgressBar?.layoutParams as? ViewGroup.MarginLayoutParams
        if (marginLayoutParams3 != null) {
            marginLayoutParams3.bottomMargin =
                if (FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(
                        context
                    )
                ) resources.getDimensionPixelSize(
                    R.dimen.melody_ui_diagnosis_play_progress_fold_in
                ) else resources.getDimensionPixelSize(R.dimen.melody_ui_diagnosis_play_progress)
        }
        val marginLayoutParams4 =
            rootView?.findViewById<ViewGroup?>(
                R.id.btn_container
            )?.layoutParams as? ViewGroup.MarginLayoutParams
        if (marginLayoutParams4 != null) {
            marginLayoutParams4.bottomMargin =
                if (FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(
                        context
                    )
                ) resources.getDimensionPixelSize(
                    R.dimen.melody_ui_diagnosis_close_btn_fold_in
                ) else resources.getDimensionPixelSize(R.dimen.melody_ui_diagnosis_close_btn)
        }
    }

    /**
     * Registers the back handler with this fragment as lifecycle owner, so it is active only while
     * the fragment is started and is removed on destroy.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                LogUtil2.d(TAG) {
                    "handleOnBackPressed, isDetecting=$isDetecting"
                }
                // isDetecting is read at the moment of the press, so after a run aborted by the
                // box, back closes the activity without asking.
                if (isDetecting) {
                    showStopDetectDialog()
                } else {
                    activity?.finish()
                }
            }
        }
        )
    }

    @SuppressLint("NewApi", "SetTextI18n")
    override fun onClick(view: View?) {
        if (view != null && view.id == R.id.audio_player_progress_button) {
            // Without the sample sound nothing is sent to the earphone.
            if (sampleSound == null) {
                LogUtil2.w(TAG, "onClick Round_progress_btn ignored, sampleSound not ready")
                AppContext.showToast(context, resources.getString(R.string.melody_diagnosis_connect_earphone_tips))
            } else {
                viewModel
                    .sendDiagnosisCommand(
                        address,
                        JsonUtils.toJsonString(Command(GET_BATTERY_CMD))
                    )
                    .whenCompleteAsync(
                        { info, e ->
                            LogUtil2.w(TAG, "onClick.GET_BATTERY_CMD, info: $info, error: $e")
                            // A reply without data or with rsp false yields no reading. The
                            // previous preBatInfo, possibly from an earlier click, then decides.
                            val batteryLevels = (JsonUtils.parseDataObject(BatteryLevels::class.java, info?.jsonData) as BatteryLevels?)
                            if (batteryLevels != null && batteryLevels.rsp) {
                                preBatInfo = batteryLevels
                                curBatInfo = batteryLevels
                            }
                            // A missing reading counts as 0, so it always fails the threshold.
                            if ((if ((preBatInfo == null)) 0 else preBatInfo!!.leftBat) >= BAT_LEVEL_BASE
                                && (if ((preBatInfo == null)) 0 else preBatInfo!!.rightBat) >= BAT_LEVEL_BASE
                            ) {
                                val earphoneDTO = DiagnosisViewModel.getEarphoneByAddress(address)
                                if (earphoneDTO != null) {
                                    // The status comes from the earphone DTO at click time, not
                                    // from the observed earStatus field.
                                    val currentEarStatus = earphoneDTO.earStatus
                                    val leastOneInBox = currentEarStatus != null && currentEarStatus.leastOneInBox()
                                    LogUtil2.d(TAG) {
                                        "onClick, Round_progress_btn, leastOneInBox: $leastOneInBox, isDetecting: $isDetecting"
                                    }
                                    if (leastOneInBox) {
                                        // The hint asks the user to act; the button can be tapped
                                        // again afterwards.
                                        CustomToastUtils.show(context, resources.getString(2131821686))
                                    } else if (!isDetecting) {
                                        // Fixes the baseline for finishDetect. A valid reply has
                                        // already set both fields to the same reading.
                                        preBatInfo = curBatInfo
                                        // Set before playback starts, so an ear-status change
                                        // arriving right after can already abort the run.
                                        isDetecting = true
                                        closeNoiseReduction()
                                        startMediaPlayer()
                                    }
                                }
                            } else {
                                LogUtil2.d(TAG) {
                                    "onClick, Round_progress_btn, low battery, preBatInfo: $preBatInfo"
                                }
                                CustomToastUtils.show(
                                    context,
                                    String.format(resources.getString(2131821667), BAT_LEVEL_BASE.toString())
                                )
                                // Shows the failing reading, e.g. "L:60 R:45", or "L:null R:null"
                                // when no reading exists.
                                resultText?.setText(
                                    "L:" + (if ((preBatInfo == null)) null else preBatInfo!!.leftBat)
                                            + " R:" + (if ((preBatInfo == null)) null else preBatInfo!!.rightBat)
                                )
                            }
                        },
                        MelodyThreads.MainThread.mainExecutor
                    )
            }
        }
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        // Recomputes the margins so that a configuration change, such as opening a foldable, gets
        // the matching dimensions.
        updateLayout()
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // Inflated without attaching to the container, which the fragment manager does itself. The
        // root is kept for the later view lookups.
        this.rootView = layoutInflater.inflate(R.layout.melody_ui_diagnosis_battery_fragment_layout, viewGroup, false)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil2.w(TAG, "onDestroy")
        // The disable command is sent whenever initView may have enabled the drop check, whether
        // or not a run is in progress.
        if (BluetoothAdapter.checkBluetoothAddress(address)) {
            viewModel.sendDiagnosisCommand(
                address,
                JsonUtils.toJsonString(EnableCommand(DiagnosisIds.DiagnosisCommand.EAR_BAT_DROP.cmd, false))
            ).whenComplete { info, e ->
                LogUtil2.d(TAG) {
                    "onDestroy.whenComplete, info: $info, error: $e"
                }
            }
        }
        // Runs whether or not a run is active; the steps stopMediaPlayer always takes release the
        // player and the timer.
        stopMediaPlayer()
    }

    /**
     * The toolbar's up button acts like back: it asks for confirmation during a run and closes the
     * activity otherwise. The result of super is returned in every case, including after home was
     * handled.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            LogUtil2.d(TAG) {
                "onOptionsItemSelected home, isDetecting=$isDetecting"
            }
            if (isDetecting) {
                showStopDetectDialog()
            } else {
                getActivity()?.finish()
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Reads the arguments, checks the address and only then runs initView, so every command goes
     * to a checked address. With no activity or no arguments, initView does not run and the page
     * stays inert.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val appCompatActivity: AppCompatActivity? = activity as AppCompatActivity?
        if (appCompatActivity != null) {
            val supportActionBar = appCompatActivity.supportActionBar
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true)
                supportActionBar.setHomeButtonEnabled(true)
                supportActionBar.setTitle(R.string.melody_diagnosis_earphone_battery_check_title)
            }
            val arguments: Bundle? = arguments
            if (arguments != null) {
                this.jsonCmd = arguments.getString("route_from")
                this.address = arguments.getString("device_mac_info")
                // A missing or malformed address closes the activity before any command is sent.
                if (!BluetoothAdapter.checkBluetoothAddress(address)) {
                    LogUtil2.e(TAG, "address is not match, finish activity!")
                    appCompatActivity.finish()
                    return
                }
                LogUtil2.i(TAG, "onViewCreated, $address")
                val whitelistConfigDTO: WhitelistConfigDTO? =
                    WhitelistRepository.getInstance().getConfigByName(address)
                if (whitelistConfigDTO != null) {
                    val function = whitelistConfigDTO.function
                    if (function != null) {
                        // Cleared before refilling, so a config without modes leaves the list
                        // empty.
                        noiseModeList.clear()
                        if (function.noiseReductionMode != null) {
                            noiseModeList.addAll(function.noiseReductionMode)
                        }
                        LogUtil2.i(
                            TAG,
                            "onViewCreated, noiseModeList: $noiseModeList"
                        )
                    }
                }
                initView()
                // Gives this check a fresh report in CheckItemController, which finishDetect fills
                // at the end.
                CheckItemController.resetDiagnosisData()
            }
        }
    }

    /**
     * Static helpers. Several take the fragment and act on its private state; others only pass a
     * result and error to a callback or build a log line.
     */
    companion object {
        /** Hands a change of audio focus to the page's focus listener. */
        @JvmStatic
        fun onAudioFocusChanged(fragment: DiagnosisBatteryFragment, focusChange: Int) {
            fragment.mAudioFocusChangeListener.onAudioFocusChange(focusChange)
        }

        /** Hands the result of the finish command to its callback. */
        @JvmStatic
        fun invokeFinishCallback(callback: (Any?, Any?) -> Any?, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Hands the result of the enable command to its callback. */
        @JvmStatic
        fun invokeEnableCallback(callback: (Any?, Any?) -> Any?, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Hands the result of the command sent on destroy to its callback. */
        @JvmStatic
        fun invokeDestroyCallback(callback: (Any?, Any?) -> Any?, result: Any?, error: Any?): Any? = callback.invoke(result, error)
        /** Hands the result of the file fetch and its error to the callback. */
        @JvmStatic
        fun invokeFetchCallback(callback: BatteryFragmentFileErrorCallback, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Hands the result of the close command and its error to the callback. */
        @JvmStatic
        fun invokeCloseCallback(callback: (Any?, Any?) -> Any?, result: Any?, error: Any?): Any? = callback.invoke(result, error)
        /** The play progress timer's tick log line. */
        @JvmStatic
        fun formatTickLog(process: Int, lastTimer: Long): String = "onTick, lastTimer=$lastTimer, process=$process"

        /** Reports the check as passed or failed and closes the screen. */
        @JvmStatic
        fun finishCheckAndExit(success: Boolean, fragment: DiagnosisBatteryFragment) {
            LogUtil2.d(TAG, "finishCheckAndExit success=$success")
            // Uses 0 for pass and 1 for fail, the same codes finishDetect passes.
            CheckItemController.finishCheck(if (success) 0 else 1)
            fragment.activity?.finish()
        }

        /** A button of the stop-check dialog that keeps the check running: closes the dialog. */
        @JvmStatic
        fun onStopDetectDialogClick(dialog: DialogInterface, which: Int) {
            LogUtil2.d(TAG, "onStopDetectDialogClick which=$which")
            dialog.dismiss()
        }

        /** Runs the play progress timer's tick callback with its result and error. */
        @JvmStatic
        fun invokeTickCallback(callback: app.func.TwoArgFunction, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /**
         * The reply to the last battery reading when the run's timer ends: a valid reading becomes
         * curBatInfo and the check finishes 3 s later.
         */
        @JvmStatic
        fun handleTimerRequestResult(fragment: DiagnosisBatteryFragment, info: app.diagnosis.DiagnosisRequest?, e: Throwable?): Any {
            LogUtil2.w(TAG, "onFinish.GET_BATTERY_CMD, info: $info, error: $e")
            val batteryLevels = (JsonUtils.parseDataObject(BatteryLevels::class.java, info?.jsonData) as BatteryLevels?)
            // An invalid final reading schedules nothing here, unlike the timer's own onFinish,
            // which always schedules finishDetect.
            if (batteryLevels != null && batteryLevels.rsp) {
                fragment.curBatInfo = batteryLevels
                MelodyThreads.MainThread.handler.postDelayed({
                    fragment.finishDetect()
                }, TimeUnit.SECONDS.toMillis(3))
            }
            return Unit
        }

        /** The log line of attaching the page. */
        @JvmStatic
        fun describeAttach(fragment: DiagnosisBatteryFragment): String =
            "onAttach, isDetecting=" + fragment.isDetecting

        /** The log line of a back press. */
        @JvmStatic
        fun describePressed(fragment: DiagnosisBatteryFragment): String =
            "handleOnBackPressed, isDetecting=" + fragment.isDetecting

        /** The log line of an ear status change. */
        @JvmStatic
        fun formatEarStatusLog(fragment: DiagnosisBatteryFragment, earStatusDTO: EarStatusDTO): String =
            "onEarStatusChanged, detecting: " + fragment.isDetecting + ", inBox: " + earStatusDTO.leastOneInBox() + ", earStatus: " + earStatusDTO

        /** The log line of the result text shown when an earbud goes back in the box. */
        @JvmStatic
        fun formatResultTextLog(fragment: DiagnosisBatteryFragment): String =
            "onEarStatusChanged, resultText: " + fragment.resultText

        /** The log line of a change of the detecting state. */
        @JvmStatic
        fun formatDetectingLog(enabled: Boolean, fragment: DiagnosisBatteryFragment): String =
            "setDetecting, enabled: $enabled, isDetecting: " + fragment.isDetecting

        /** The page's view model, made on first use. */
        @JvmStatic
        fun createViewModel(fragment: DiagnosisBatteryFragment): DiagnosisViewModel = fragment.viewModel

        /** The page's audio focus listener, made on first use. */
        @JvmStatic
        fun createAudioFocusListener(fragment: DiagnosisBatteryFragment): AudioManager.OnAudioFocusChangeListener = fragment.mAudioFocusChangeListener

        /** The reply to enabling the drop check: the screen closes when the earphone refuses. */
        @JvmStatic
        fun handleStartDetectItem(fragment: DiagnosisBatteryFragment, info: DiagnosisRequest?, e: Throwable?): Any? {
            LogUtil2.d(TAG) {
                "initView.EAR_BAT_DROP enable, info: $info, error: $e"
            }
            // A reply that is not OK closes the activity, and the resulting onDestroy sends the
            // disable command.
            if (!DiagnosisUtils.isResponseOk(info)) {
                LogUtil2.w(TAG, "initView.EAR_BAT_DROP enable failed, info: " + LogUtil2.toLogString(info))
                fragment.activity?.finish()
            }
            return null
        }

        /** A battery reading taken on a timer tick becomes the current one when it is valid. */
        @JvmStatic
        fun handleTimerResult(fragment: DiagnosisBatteryFragment, info: DiagnosisRequest?, e: Throwable?): Any? {
            LogUtil2.w(TAG, "onTick.GET_BATTERY_CMD, info: $info, error: $e")
            val batteryLevels = (JsonUtils.parseDataObject(BatteryLevels::class.java, info?.jsonData) as BatteryLevels?)
            // An invalid tick reading is dropped, leaving the previous curBatInfo for
            // finishDetect.
            if (batteryLevels != null && batteryLevels.rsp) {
                fragment.curBatInfo = batteryLevels
            }
            return null
        }

        /** Hands the result of the stop-detect command to its callback. */
        @JvmStatic
        fun invokeStopDetectCallback(callback: (Any?, Any?) -> Any?, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Hands the result of a battery command to its callback. */
        @JvmStatic
        fun invokeClickCallback(callback: TwoArgFunction, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** The delayed end of the check after the final battery reading. */
        @JvmStatic
        fun runFinishDetect(fragment: DiagnosisBatteryFragment) {
            fragment.finishDetect()
        }

        /** Logs how the diagnosis command sent on showStopDetectDialog ended. */
        @JvmStatic
        fun handleStopDetectCompletion(request: DiagnosisRequest?, error: Throwable?) {
            LogUtil2.debugLazy(TAG) { "showStopDetectDialog.whenComplete, info: $request, error: $error" }
        }

        /** Logs how the diagnosis command sent on finishDetect ended. */
        @JvmStatic
        fun handleFinishDetectResult(request: DiagnosisRequest?, error: Throwable?) {
            LogUtil2.debugLazy(TAG) { "finishDetect.whenComplete, info: $request, error: $error" }
        }

        /** Logs how the diagnosis command sent on onDestroy ended. */
        @JvmStatic
        fun handleDestroyCompletion(request: DiagnosisRequest?, error: Throwable?) {
            LogUtil2.debugLazy(TAG) { "onDestroy.whenComplete, info: $request, error: $error" }
        }


        /** The log line of a start refused for low battery. */
        @JvmStatic
        fun formatLowBatteryLog(fragment: DiagnosisBatteryFragment): String =
            "onClick, Round_progress_btn, low battery, preBatInfo: ${fragment.preBatInfo}"

        /** The log line of an audio focus change. */
        @JvmStatic
        fun formatAudioFocusLog(status: Int): String = "onAudioFocusChange, status: $status"

        /** The log line of the noise mode found before the noise reduction is closed. */
        @JvmStatic
        fun formatNoiseModeLog(currMode: Int): String = "closeNoiseReduction, currMode: $currMode, needMode: 1"

        /** The log line of the reply to enabling the drop check. */
        @JvmStatic
        fun describeStartDetectError(info: DiagnosisRequest?, e: Throwable?): String =
            "initView.EAR_BAT_DROP enable, info: $info, error: $e"

        /** The log line of the reply to disabling the drop check when the run ends. */
        @JvmStatic
        fun describeAutoDetectError(info: DiagnosisRequest?, e: Throwable?): String =
            "whenComplete.EAR_BAT_DROP enable = false, info: $info, error: $e"

        /** The log line of the end of the app version filter. */
        @JvmStatic
        fun formatFinishLog(configVer: Int, appVer: Int, canFilter: Boolean): String =
            "filterByAppVersion finish, configVer: $configVer, curAppVer: $appVer, canFilter: $canFilter"

        /**
         * The fetched sample resource: its audition sound becomes sampleSound while the page is
         * added; onClick refuses to start while it is null.
         */
        @JvmStatic
        fun handleResourceFetched(fragment: DiagnosisBatteryFragment, file: File?, e: Throwable?): Any? {
            // The fragment's context is null once it is removed, so nothing is resolved then.
            if (!fragment.isAdded) {
                LogUtil2.log(5, TAG, "initView.fetchResource isAdded=false, file=$file", e)
                return null
            }
            // The config parsed from the directory supplies the audition file and the root path it
            // is resolved against.
            if (file != null && file.isDirectory) {
                val resourceConfig = ZipConfigUtils.parseConfig(file, ResourceConfig::class.java)
                LogUtil2.log(4, TAG, "initView.fetchResource, auditionMp3: " + resourceConfig.auditionMp3, e)
                fragment.sampleSound = AcLog.resolveFile(fragment.context, resourceConfig.auditionMp3, resourceConfig.rootPath)
            } else {
                LogUtil2.log(5, TAG, "initView.fetchResource failed, file=$file", e)
            }
            return null
        }

        const val TAG = "DiagnosisBatteryFragment"

        /**
         * Progress scale shared by the button maximum and the clamp in onTick.
         */
        private const val MAX_PROGRESS: Int = 1000

        /**
         * Minimum battery level, per side, needed to start a run.
         */
        private const val BAT_LEVEL_BASE = 50

        /**
         * Default tolerated drop in points when the config gives no batDropLevel.
         */
        private const val BAT_OFF_BASE = 30

        /**
         * Run length in seconds: 3600, turned by toMillis into 3,600,000 ms for the timer.
         */
        private const val COUNT_DOWN_TIME: Long = (3600 * 1).toLong()

        /**
         * Tick period in milliseconds; onTick divides by it to get elapsed seconds.
         */
        private const val COUNT_DOWN_INTERVAL: Long = 1000

        /**
         * Command name sent for every battery reading.
         */
        private val GET_BATTERY_CMD: String = "get_battery"
    }

    /**
     * One-hour countdown that drives the progress button and polls the battery during a run. It is
     * created with the fragment, started by startMediaPlayer and cancelled by stopMediaPlayer.
     */
    private val updatePlayProgressTimer: CountDownTimer =
        object : CountDownTimer(TimeUnit.SECONDS.toMillis(COUNT_DOWN_TIME), COUNT_DOWN_INTERVAL) {
            override fun onFinish() {
                LogUtil2.w(TAG, "onFinish")
                resultText?.setText(resources.getText(R.string.melody_diagnosis_bat_detect_complete))
                // A valid final reading becomes curBatInfo. finishDetect runs 3 s after any
                // reply, and it compares the latest reading against the baseline taken at start.
                viewModel.sendDiagnosisCommand(address, JsonUtils.toJsonString(Command(GET_BATTERY_CMD)))
                    .whenComplete { info, e ->
                        LogUtil2.w(TAG, "onFinish.GET_BATTERY_CMD, info: $info, error: $e")
                        val batteryLevels = (JsonUtils.parseDataObject(BatteryLevels::class.java, info?.jsonData) as BatteryLevels?)
                        if (batteryLevels != null && batteryLevels.rsp) {
                            curBatInfo = batteryLevels
                        }
                        // whenComplete may run on the thread that completes the reply, so posting
                        // to the main handler puts finishDetect on the main thread.
                        MelodyThreads.MainThread.handler.postDelayed({
                            finishDetect()
                        }, TimeUnit.SECONDS.toMillis(3))
                    }
            }

            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                val process =
                    (((COUNT_DOWN_TIME.toFloat() - millisUntilFinished / COUNT_DOWN_INTERVAL.toFloat()) / COUNT_DOWN_TIME.toFloat()) * 1000).toInt()
                // The shown value is clamped to 1..1000, so process 0 at the start displays as 1.
                playerProgressBar?.onUpdateProgress(
                    if (1 < process) if (process > 1000) 1000 else process else 1
                )
                // At full scale the button returns to its play look.
                if (process == 1000) {
                    playerProgressBar?.apply {
                        setBgImage(R.drawable.melody_ui_diagnosis_icon_play_bg_not_play)
                        setImage(R.drawable.melody_ui_diagnosis_icon_play_black)
                    }
                }
                // Sample the battery level every 100 progress steps
                if (process % 100 == 0) {
                    LogUtil2.d(TAG) {
                        "onTick, lastTimer=$millisUntilFinished, process=$process"
                    }
                    // process advances about 0.28 per 1 s tick, so it stays on each multiple of
                    // 100 for 3 or 4 ticks. A reading is requested on each of those ticks,
                    // including the first ones while process is 0.
                    viewModel.sendDiagnosisCommand(
                        address,
                        JsonUtils.toJsonString(Command(GET_BATTERY_CMD))
                    )
                        .whenCompleteAsync({ info, e -> handleTimerResult(this@DiagnosisBatteryFragment, info, e) }, MelodyThreads.MainThread.mainExecutor)
                }
                // Refreshed on every tick, so ActivityTimer is kept current throughout the run.
                ActivityTimer.getInstance().refresh()
            }
        }
}
