/*
 * Runs a manual earphone volume check: a sample tone plays while the user rates first the right
 * ear, then the left, as fine or picks a failure reason. onViewCreated checks the device address
 * from the arguments and calls initView, which sets the earphone volume to 50, fetches the sample
 * resource and, once it arrives, starts the tone a second later and sends the chosen level. The
 * seek bar has three positions that send 30, 50 or 70 through the same DiagnosisViewModel command,
 * and curState and stateList track which ear is shown and how many ears have been shown. A
 * positive click, or a reason picked in the negative dialog, moves from the right ear to the left;
 * after the left ear it releases the player, sets the volume back to 50 and ends the check. Back
 * press, and onDestroy once the check item is finished, also set 50, and the companion holds
 * static copies of several instance callbacks.
 */
package com.oplus.melody.diagnosis.manual.volumecheck

import com.oplus.melody.common.util.LogUtil2
import app.diagnosis.DiagnosisRequest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.oplus.melody.R
import com.oplus.melody.app.discovery.DiscoveryPageTransformer
import com.oplus.melody.common.util.AudioFocusManager
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.common.util.MediaPlayerManager
import com.oplus.melody.common.util.ToastUtils
import com.oplus.melody.diagnosis.DiagnosisViewModel
import com.oplus.melody.diagnosis.manual.CheckCategoryManager
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemController
import com.oplus.melody.diagnosis.manual.utils.FoldScreenUtil
import com.oplus.melody.ui.widget.MelodyCompatButton
import com.oplus.melody.ui.widget.MelodyCompatImageView
import com.oplus.melody.ui.widget.MelodyCompatSectionSeekBar
import com.oplus.melody.ui.widget.MelodyCompatTextView
import app.data.model.DiagnosisIds
import app.data.model.ErrorReport
import app.data.model.StateCommand
import app.data.model.VolumeCommand
import diagnosis.DiagnosisUtils
import app.permission.ui.DialogBuilder
import app.async.MelodyThreads
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import app.download.DownloadRepository
import app.qualifier.AcLog
import resource.ResourceConfig
import app.ai.helpers.ZipConfigUtils
import app.ai.helpers.OperatorUtils

/**
 * Acts as the click listener for its own two result buttons, which initView registers; every
 * volume change goes to the earphone at address as a JSON VolumeCommand.
 */
class DiagnosisVolumeFragment : com.oplus.melody.ui.base.BaseNetworkFragment(), View.OnClickListener {

    /**
     * Each helper takes the fragment or callback as a parameter and copies logic written inline in
     * the instance methods; the ones that touch curState, sampleSound, stateList or the private
     * player methods work because a companion object can reach the private members of its
     * enclosing class.
     */
    companion object {
        /** The log line of the volume being checked. */
        @JvmStatic
        fun describeCurVolume(fragment: DiagnosisVolumeFragment): String = "curVolume: " + fragment.curVolume

        /** The end of a volume level command: only logged with the level the page holds. */
        @JvmStatic
        fun handleLevelCommandResult(fragment: DiagnosisVolumeFragment, result: com.oplus.melody.model.repository.earphone.CommandResult?, error: Throwable?): Any {
            // The lambda reads curVolume when the log line is built, so it can show a level set
            // after this command was sent.
            LogUtils.logLazy(TAG) {
                "onPositionChanged.sendDiagnosticCommand ok, curVolume: " + fragment.curVolume +
                    ", info: " + result + ", error: " + error
            }
            return Unit
        }

        /** Hands an ear volume reply and its error to the result dispatcher. */
        @JvmStatic
        fun invokeEarVolumeConsumer(callback: app.callback2.ResultDispatcher, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** The log line of a touch starting on the volume bar. */
        @JvmStatic
        fun describeStartTracking(seekBar: com.oplus.melody.ui.widget.MelodyCompatSectionSeekBar?): String =
            "onStartTrackingTouch, seekBar: $seekBar"

        /** Hands a state reply and its error to the page's state callback. */
        @JvmStatic
        fun invokeStateCallback(callback: diagnosisui.DiagnosisStateCallback, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Hands an event value and its error to the page's event callback. */
        @JvmStatic
        fun invokeEventCallback(callback: diagnosisui.DiagnosisEventCallback, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Hands a volume command's reply and its error to the volume result handler. */
        @JvmStatic
        fun invokeVolumeResult(callback: VolumeResultHandler, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** The page's view model, made on first use. */
        @JvmStatic
        fun createViewModel(fragment: DiagnosisVolumeFragment): DiagnosisViewModel = fragment.viewModel

        /** The page's view model, made on first use. */
        @JvmStatic
        fun createLazyValue(fragment: DiagnosisVolumeFragment): DiagnosisViewModel = fragment.viewModel

        /** The log line of a choice in the negative dialog. */
        @JvmStatic
        fun buildDialogChoiceMessage(which: Int, items: Array<String>, fragment: DiagnosisVolumeFragment): String {
            return "showNegativeDialog.OnClickListener, which: " + which + ", item: " + items[which] +
                ", curState: " + fragment.curState
        }

        /** Logs how the diagnosis command sent on sendDiagnosisCommand ended. */
        @JvmStatic
        fun logSendCommandError(request: DiagnosisRequest?, error: Throwable?) {
            LogUtil2.debugLazy(TAG) { "sendDiagnosisCommand.whenComplete, info: $request, error: $error" }
        }

        /** Logs how the diagnosis command sent on onDestroy ended. */
        @JvmStatic
        fun logDestroyError(request: DiagnosisRequest?, error: Throwable?) {
            LogUtil2.debugLazy(TAG) { "onDestroy.whenComplete, info: $request, error: $error" }
        }

        /** Logs how the diagnosis command sent on handleOnBackPressed ended. */
        @JvmStatic
        fun logBackPressedError(request: DiagnosisRequest?, error: Throwable?) {
            LogUtil2.debugLazy(TAG) { "handleOnBackPressed.whenComplete, info: $request, error: $error" }
        }

        /** The log line of a click on the negative button. */
        @JvmStatic
        fun describeNegativeClick(fragment: DiagnosisVolumeFragment): String =
            "onClick, btn_negative curState: ${fragment.curState}"

        /** The log line of the end of a drag on the volume seek bar. */
        @JvmStatic
        fun describeStopTracking(seekBar: MelodyCompatSectionSeekBar): String = "onStopTrackingTouch, seekBar: $seekBar"

        /** The log line of an audio focus change. */
        @JvmStatic
        fun describeFocusStatus(status: Int): String = "onAudioFocusChange, status: $status"

        /** Asks for audio focus for the sample tone of [fragment]. */
        @JvmStatic
        fun requestAudioFocusFor(fragment: DiagnosisVolumeFragment) {
            fragment.requestAudioFocus()
        }

        /** Starts the sample tone of [fragment], as the delayed start after loading does. */
        @JvmStatic
        fun invokeAutoStartPlayer(fragment: DiagnosisVolumeFragment) {
            fragment.autoStartPlayer()
        }

        /**
         * The fetched sample resource: its audition sound becomes sampleSound and the tone starts
         * one second later; a failed fetch is shown as a toast and no tone plays.
         */
        @JvmStatic
        fun onSampleResourceFetched(fragment: DiagnosisVolumeFragment, file: File?, e: Throwable?): Any {
            // The same guard as the inline fetch callback in initView: a fragment that is no
            // longer added has no usable context or resources, so nothing is stored and no toast
            // is shown.
            if (!fragment.isAdded) {
                LogUtils.log(5, TAG, "initView.fetchResource isAdded=false, file=$file", e)
                return Unit
            }
            // Only a directory result is parsed; a null file or a plain file takes the failure
            // branch.
            if (file != null && file.isDirectory) {
                val config = ZipConfigUtils.parseConfig(file, ResourceConfig::class.java)
                LogUtils.log(4, TAG, "initView.fetchResource, auditionMp3: " + config.auditionMp3, e)
                fragment.sampleSound = AcLog.resolveFile(fragment.context, config.auditionMp3, config.rootPath)
                // The one-second post is made on the main handler, so the player start runs on the
                // main thread whatever thread called this.
                MelodyThreads.MainThread.mainHandler.postDelayed(
                    VolumeFragmentRunnable(fragment, 1),
                    TimeUnit.SECONDS.toMillis(1L)
                )
            } else {
                LogUtils.log(5, TAG, "initView.fetchResource failed, file=$file", e)
                ToastUtils.show(
                    fragment.context,
                    fragment.resources.getString(R.string.melody_ui_diagnosis_resource_fetch_failed)
                )
            }
            return Unit
        }

        /**
         * A failure reason chosen in the negative dialog: the ear's state becomes which - size + 1
         * and the choice is recorded in the diagnosis report; after the second ear the check ends
         * with the volume set back to 50, else the left ear is shown.
         */
        @JvmStatic
        fun onNegativeDialogClick(fragment: DiagnosisVolumeFragment, items: Array<String>, dialog: android.content.DialogInterface?, which: Int) {
            dialog?.dismiss()
            // This is the same arithmetic as the inline dialog listener; the state depends only on
            // which and on the length of items passed in.
            fragment.curState.state = which - items.size + 1
            val diagnosisData = CheckItemController.getDiagnosisData()
            if (diagnosisData != null) {
                diagnosisData.itemNo = DiagnosisIds.DiagnosisCommand.EAR_VOLUME.id
                diagnosisData.diagnosisResult = "1"
                val error = ErrorReport()
                // The error number is the item id with "01" appended, and params hold the ear
                // side, for example "R" for the first ear shown.
                error.errorNo = diagnosisData.itemNo + "01"
                error.params = arrayOf(fragment.curState.earside)
                // The report is added only when the errors list's contains check finds no equal
                // entry.
                if (!diagnosisData.errors.contains(error)) {
                    diagnosisData.errors.add(error)
                }
                // The key carries the ear side, so "errors[R]" holds the text of the reason picked
                // for the right ear.
                diagnosisData.trackMsg["errors[" + fragment.curState.earside + "]"] = items[which]
            }
            LogUtils.logLazy(TAG) { buildDialogChoiceMessage(which, items, fragment) }
            // stateList reaches 2 only after updateUi has shown the left ear, so a choice made for
            // the right ear switches ears and a choice made for the left ear ends the check.
            if (fragment.stateList.size == 2) {
                fragment.releaseMediaPlayer()
                // The volume is set back to 50 before the page closes; the returned future is not
                // waited on.
                fragment.viewModel.sendDiagnosisCommand(
                    fragment.address,
                    JsonUtils.toJsonString(VolumeCommand(DiagnosisIds.DiagnosisCommand.EAR_VOLUME.cmd, VOLUME_50))
                )
                fragment.finishCheck()
            } else {
                fragment.curState = StateCommand().apply {
                    this.state = 0
                    this.earside = "L"
                    this.rsp = true
                }
                fragment.updateUi(fragment.curState)
            }
        }

        /**
         * Used both as the log tag and as the owner tag passed to AudioFocusManager when focus is
         * requested and abandoned.
         */
        const val TAG = "DiagnosisVolumeFragment"
        /**
         * The levels for seek bar positions 0, 1 and 2; 50 is also the level sent when the page
         * opens, on back press, when the check ends and on destroy.
         */
        private const val VOLUME_30 = 30
        private const val VOLUME_50 = 50
        private const val VOLUME_70 = 70
    }

    /**
     * ViewModelProvider(this) scopes the model to this fragment; it is created on first access,
     * which may come from a companion helper.
     */
    val viewModel: DiagnosisViewModel by lazy {
        ViewModelProvider(this).get(DiagnosisViewModel::class.java)
    }

    private var rootView: View? = null
    private var imageBg: MelodyCompatImageView? = null
    private var titleText: MelodyCompatTextView? = null
    private var descriptionText: MelodyCompatTextView? = null
    private var selectResultTip: MelodyCompatTextView? = null
    private var negativeBtn: MelodyCompatButton? = null
    private var positiveBtn: MelodyCompatButton? = null
    private var seekBar: MelodyCompatSectionSeekBar? = null
    private var jsonCmd: String? = null
    /**
     * Read from the "device_mac_info" argument and checked in onViewCreated before initView runs;
     * every diagnosis command is sent to it.
     */
    var address: String? = null
    /**
     * Stays null until the resource fetch succeeds; autoStartPlayer plays nothing while it is
     * null.
     */
    private var sampleSound: File? = null
    /**
     * Gains one entry each time updateUi shows an ear, so its size counts the ears shown: 1 after
     * the right ear, 2 after the left.
     */
    private val stateList: MutableList<StateCommand> = ArrayList()
    /**
     * Starts at 50 to match seek bar index 1 and the opening VOLUME_50 command.
     */
    var curVolume: Int = 50
    /**
     * Starts on the right ear; its state becomes 1 on a positive click or a dialog-derived value
     * on a negative choice, and after the first answer it is replaced by a fresh left-ear state.
     */
    private var curState: StateCommand = StateCommand().apply {
        this.state = 0
        this.earside = "R"
        this.rsp = true
    }

    /**
     * Held lazily as one instance so that the same listener is given to requestFocus and
     * abandonFocus.
     */
    private val mAudioFocusChangeListener: AudioManager.OnAudioFocusChangeListener by lazy {
        AudioManager.OnAudioFocusChangeListener {
            LogUtils.logLazy(TAG) {
                "onAudioFocusChange, status: " + it + ", isPlaying: " +
                    MediaPlayerManager.ToneManager.instance.isPlaying()
            }
            // Only a permanent loss while the tone is playing leads to a new request; other focus
            // changes are only logged.
            if (it == AudioManager.AUDIOFOCUS_LOSS
                && MediaPlayerManager.ToneManager.instance.isPlaying()
            ) {
                // The new request is posted to the main executor instead of being made inside the
                // focus callback.
                MelodyThreads.MainThread.mainExecutor.execute {
                    requestAudioFocus()
                }
            }
        }
    }

    /**
     * Runs one second after the fetch callback posts it, so the page may already be gone by then.
     */
    private fun autoStartPlayer() {
        if (!isAdded) {
            LogUtils.info(TAG, "autoStartPlayer isAdded=false, return")
            return
        }
        val player = MediaPlayerManager.ToneManager.instance
        val sound = sampleSound
        // Nothing happens if a tone is already playing or no sample was resolved, so a second call
        // does not restart the tone.
        if (!player.isPlaying() && sound != null) {
            // Focus is requested before play starts.
            requestAudioFocus()
            player.play(sound, false, true)
            LogUtils.logLazy(TAG) { "sendDiagnosticCommand, curVolume: $curVolume" }
            // Sends curVolume rather than 50, so a level the user picked during the one-second
            // delay is sent again.
            val future = viewModel.sendDiagnosisCommand(
                address,
                JsonUtils.toJsonString(
                    VolumeCommand(
                        DiagnosisIds.DiagnosisCommand.EAR_VOLUME.cmd,
                        curVolume
                    )
                )
            )
            future.whenComplete { info, e ->
                LogUtils.logWithError(TAG, "sendDiagnosticCommand, info: $info", e)
            }
        }
    }

    /**
     * Stops the tone only if it is playing, abandons focus with the same listener, then releases
     * the player; it runs on both paths that end the check and again in onDestroy.
     */
    private fun releaseMediaPlayer() {
        val player = MediaPlayerManager.ToneManager.instance
        if (player.isPlaying()) {
            player.stop()
        }
        AudioFocusManager.Holder.instance.abandonFocus(mAudioFocusChangeListener, TAG)
        player.release()
    }

    /**
     * activate is called only when the focus request returns true.
     */
    private fun requestAudioFocus() {
        val audioFocusManager = AudioFocusManager.Holder.instance
        if (audioFocusManager.requestFocus(mAudioFocusChangeListener, TAG)) {
            audioFocusManager.activate()
        }
    }

    /**
     * isLeft only chooses the ear name shown in the title; which ear gets recorded comes from
     * curState.
     */
    private fun showNegativeDialog(isLeft: Boolean = false) {
        if (OperatorUtils.isRepeatedOperation(0)) {
            return
        }
        // The order of these four items sets curState.state below, since the state is derived from
        // the index that was clicked.
        val items = arrayOf(
            getString(R.string.melody_ui_diagnosis_negative_btn),
            getString(R.string.melody_ui_diagnosis_volume_more_function),
            getString(R.string.melody_ui_diagnosis_volume_less_volume),
            getString(R.string.melody_ui_diagnosis_volume_other_issue)
        )
        val earName = if (isLeft) {
            getString(R.string.melody_ui_diagnosis_one_solution_left_ear)
        } else {
            getString(R.string.melody_ui_diagnosis_one_solution_right_ear)
        }
        DialogBuilder(requireContext()).apply {
            // The cast holds at runtime because JVM arrays are covariant and a String is a
            // CharSequence.
            setItems(items as Array<CharSequence>) { dialog, which ->
                dialog?.dismiss()
                // With these four items, which 0 gives 0 - 4 + 1 = -3 and which 3 gives 3 - 4 + 1
                // = 0.
                curState.state = which - items.size + 1
                val diagnosisData = CheckItemController.getDiagnosisData()
                if (diagnosisData != null) {
                    diagnosisData.itemNo = DiagnosisIds.DiagnosisCommand.EAR_VOLUME.id
                    diagnosisData.diagnosisResult = "1"
                    val error = ErrorReport()
                    error.errorNo = diagnosisData.itemNo + "01"
                    error.params = arrayOf(curState.earside)
                    if (!diagnosisData.errors.contains(error)) {
                        diagnosisData.errors.add(error)
                    }
                    diagnosisData.trackMsg["errors[" + curState.earside + "]"] = items[which]
                }
                LogUtils.logLazy(TAG) {
                    "showNegativeDialog.OnClickListener, which: " + which + ", item: " + items[which] +
                        ", curState: " + curState
                }
                // With stateList at 1 (right ear shown) the dialog moves on to the left ear; at 2
                // it closes the check.
                if (stateList.size == 2) {
                    releaseMediaPlayer()
                    viewModel.sendDiagnosisCommand(
                        address,
                        JsonUtils.toJsonString(
                            VolumeCommand(
                                DiagnosisIds.DiagnosisCommand.EAR_VOLUME.cmd,
                                VOLUME_50
                            )
                        )
                    )
                    finishCheck()
                } else {
                    curState = StateCommand().apply {
                        this.state = 0
                        this.earside = "L"
                        this.rsp = true
                    }
                    updateUi(curState)
                }
            }
            setTitle(getString(R.string.melody_ui_diagnosis_volume_selection_tip, earName))
        }.show()
    }

    /**
     * Reports the check item through CheckItemController before closing the activity; closing the
     * activity leads to onDestroy.
     */
    private fun finishCheck() {
        CheckItemController.finishCheck(0)
        activity?.finish()
    }

    /**
     * The order matters: views and listeners are bound first, then volume 50 is sent, the sample
     * fetch starts, margins are set, and finally updateUi adds the right-ear state as the first
     * stateList entry.
     */
    @SuppressLint("SetTextI18n")
    private fun initView() {
        imageBg = rootView?.findViewById(R.id.melody_ui_diagnosis_solution_background)
        titleText = rootView?.findViewById(R.id.melody_ui_diagnosis_solution_title)
        descriptionText = rootView?.findViewById(R.id.melody_ui_diagnosis_solution_description)
        descriptionText?.text =
            getString(R.string.melody_ui_diagnosis_volume_check_description) + "\n" + getString(R.string.melody_ui_diagnosis_volume_solution_description_2)

        seekBar = rootView?.findViewById(R.id.melody_ui_diagnosis_volume_seekbar)
        // Thumb index 1 maps to VOLUME_50 below, which matches curVolume's starting value.
        seekBar?.setNumber(2)
        seekBar?.setThumbIndex(1)
        seekBar?.setOnSectionSeekBarChangeListener(object :
            MelodyCompatSectionSeekBar.OnSectionSeekBarChangeListener {
            override fun onPositionChanged(seekBar: MelodyCompatSectionSeekBar, index: Int) {
                // For example, index 2 gives 70; an index outside 0..2 gives 0, which is still
                // sent if it differs from curVolume.
                val selectVolume = when (index) {
                    0 -> VOLUME_30
                    1 -> VOLUME_50
                    2 -> VOLUME_70
                    else -> 0
                }
                LogUtils.logLazy(TAG) {
                    "onPositionChanged level, position: " + index + ", curVolume: " + curVolume +
                        ", nextVolume: " + selectVolume
                }
                // Moving back to the position already in use sends nothing, because the level is
                // unchanged.
                if (selectVolume != curVolume) {
                    curVolume = selectVolume
                    val future = viewModel.sendDiagnosisCommand(
                        address,
                        JsonUtils.toJsonString(
                            VolumeCommand(
                                DiagnosisIds.DiagnosisCommand.EAR_VOLUME.cmd,
                                curVolume
                            )
                        )
                    )
                    future.whenComplete { info, e ->
                        LogUtils.logLazy(TAG) {
                            "onPositionChanged.sendDiagnosticCommand ok, curVolume: " + curVolume +
                                ", info: " + info + ", error: " + e
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: MelodyCompatSectionSeekBar) {
                LogUtils.logLazy(TAG) { "onStartTrackingTouch, seekBar: $seekBar" }
            }

            override fun onStopTrackingTouch(seekBar: MelodyCompatSectionSeekBar) {
                LogUtils.logLazy(TAG) { "onStopTrackingTouch, seekBar: $seekBar" }
            }

        })

        selectResultTip = rootView?.findViewById(R.id.melody_ui_diagnosis_volume_select_result_tip)
        negativeBtn =
            rootView?.findViewById(R.id.melody_ui_diagnosis_select_result_negative_button)
        negativeBtn?.setOnClickListener(this)
        positiveBtn =
            rootView?.findViewById(R.id.melody_ui_diagnosis_select_result_positive_button)
        positiveBtn?.setOnClickListener(this)
        // Opens the check by setting 50; if DiagnosisUtils.isResponseOk rejects the reply, the
        // activity finishes.
        val future = viewModel.sendDiagnosisCommand(
            address,
            JsonUtils.toJsonString(
                VolumeCommand(
                    DiagnosisIds.DiagnosisCommand.EAR_VOLUME.cmd,
                    VOLUME_50
                )
            )
        )
        // The callback runs on the main executor, so finishing the activity happens on the main
        // thread.
        future.whenCompleteAsync(
            { info, e ->
                LogUtils.log(5, TAG, "initView.EAR_VOLUME enable, info: " + LogUtils.toLogString(info), e)
                if (!DiagnosisUtils.isResponseOk(info)) {
                    activity?.finish()
                }
            },
            MelodyThreads.MainThread.mainExecutor
        )
        (DownloadRepository.getInstance().fetchResource(0, 2, "000") as CompletableFuture<File?>)
            .whenCompleteAsync(
                { file, e ->
                    if (!isAdded) {
                        // This callback is also delivered on the main executor; once the fragment
                        // is detached it returns without touching context or resources.
                        LogUtils.log(5, TAG, "initView.fetchResource isAdded=false, file=$file", e)
                        return@whenCompleteAsync
                    }
                    // The parsed config names the audition file, which is resolved against the
                    // config's rootPath.
                    if (file != null && file.isDirectory) {
                        val config = ZipConfigUtils.parseConfig(file, ResourceConfig::class.java)
                        LogUtils.log(4, TAG, "initView.fetchResource, auditionMp3: " + config.auditionMp3, e)
                        sampleSound = AcLog.resolveFile(context, config.auditionMp3, config.rootPath)
                        // The tone starts one second later through autoStartPlayer, which checks
                        // isAdded again.
                        MelodyThreads.MainThread.mainHandler.postDelayed(
                            { autoStartPlayer() },
                            TimeUnit.SECONDS.toMillis(1L)
                        )
                    } else {
                        // On failure a toast is shown, sampleSound stays null, and no tone ever
                        // plays on this page.
                        LogUtils.log(5, TAG, "initView.fetchResource failed, file=$file", e)
                        ToastUtils.show(
                            context,
                            resources.getString(R.string.melody_ui_diagnosis_resource_fetch_failed)
                        )
                    }
                },
                MelodyThreads.MainThread.mainExecutor
            )
        // Margins are set here once and again in onConfigurationChanged.
        updateLayout()
        // curState is the right-ear state at this point, so this call makes stateList size 1.
        updateUi(curState)
    }

    /**
     * 在不同尺寸折叠屏下适配元素的宽高间距
     */
    private fun updateLayout() {
        (imageBg?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // When a fold device is open, every margin in this method uses the larger dimension;
            // for example, the image top margin uses melody_dimen_470 instead of melody_dimen_378.
            topMargin = if (FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(context)) {
                resources.getDimensionPixelSize(R.dimen.melody_dimen_470)
            } else {
                resources.getDimensionPixelSize(R.dimen.melody_dimen_378)
            }
        }

        (titleText?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            topMargin = if (FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(context)) {
                resources.getDimensionPixelSize(R.dimen.melody_dimen_135)
            } else {
                resources.getDimensionPixelSize(R.dimen.melody_dimen_87)
            }
        }

        (rootView?.findViewById<ViewGroup>(R.id.melody_ui_diagnosis_volume_tip_and_setting_ll)?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            bottomMargin = if (FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(context)) {
                resources.getDimensionPixelSize(R.dimen.melody_dimen_44)
            } else {
                resources.getDimensionPixelSize(R.dimen.melody_dimen_14)
            }
        }

        (rootView?.findViewById<ViewGroup>(R.id.melody_ui_diagnosis_select_result_btn_area)?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            bottomMargin = if (FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(context)) {
                resources.getDimensionPixelSize(R.dimen.melody_dimen_28)
            } else {
                resources.getDimensionPixelSize(R.dimen.melody_dimen_12)
            }
        }

        (negativeBtn?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // Both buttons get the same width whether or not the device is folded.
            width = resources.getDimensionPixelSize(R.dimen.melody_dimen_160)
        }

        (positiveBtn?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            width = resources.getDimensionPixelSize(R.dimen.melody_dimen_160)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateUi(state: StateCommand) {
        // Returns before stateList is touched, so a call made while the fragment is detached does
        // not count an ear.
        if (!this.isAdded) {
            LogUtils.warn(TAG, "updateUi, isAdded = false, return")
            return
        }
        when {
            "R" == state.earside -> {
                // Adding here is what moves stateList toward 2; the click handlers compare against
                // that count to decide when to finish.
                stateList.add(state)
                imageBg?.setBackgroundResource(R.drawable.melody_ui_diagnosis_right_headset)
                titleText?.text =
                    resources.getString(R.string.melody_ui_diagnosis_one_solution_right_ear) +
                        resources.getString(R.string.melody_ui_diagnosis_one_solution_sound)
                selectResultTip?.setText(R.string.melody_ui_diagnosis_volume_select_result_tip_right)
            }

            "L" == state.earside -> {
                stateList.add(state)
                imageBg?.setBackgroundResource(R.drawable.melody_ui_diagnosis_left_headset)
                titleText?.text =
                    resources.getString(R.string.melody_ui_diagnosis_one_solution_left_ear) +
                        resources.getString(R.string.melody_ui_diagnosis_one_solution_sound)
                selectResultTip?.setText(R.string.melody_ui_diagnosis_volume_select_result_tip_left)
            }
            else -> {}
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The callback is registered with this fragment as lifecycle owner, so it is removed when
        // the fragment is destroyed.
        this.activity?.let { activity ->
            activity.onBackPressedDispatcher.addCallback(
                this,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        LogUtils.debug(TAG, "handleOnBackPressed")
                        // Back press sets volume 50 and closes without calling finishCheck; the
                        // player is released later in onDestroy.
                        viewModel.sendDiagnosisCommand(
                            address,
                            JsonUtils.toJsonString(
                                VolumeCommand(
                                    DiagnosisIds.DiagnosisCommand.EAR_VOLUME.cmd,
                                    VOLUME_50
                                )
                            )
                        ).whenComplete { info, e ->
                            LogUtils.logWithError(TAG, "handleOnBackPressed.whenComplete, info: $info", e)
                        }
                        // The activity finishes right away, without waiting for the command's
                        // reply.
                        getActivity()?.finish()
                    }
                })
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.melody_ui_diagnosis_select_result_negative_button -> {
                LogUtils.logLazy(TAG) { "onClick, btn_negative curState: $curState" }
                // isLeft is true only on the second ear, because curState is replaced with a
                // left-ear state after the first answer.
                showNegativeDialog(curState.earside == "L")
            }

            R.id.melody_ui_diagnosis_select_result_positive_button -> {
                LogUtils.logLazy(TAG) { "onClick, btn_positive curState: $curState" }
                // 1 marks the current ear as fine; no ErrorReport is added on this path.
                curState.state = 1
                // Both ears have been checked: restore the default volume and finish
                if (stateList.size == 2) {
                    releaseMediaPlayer()
                    viewModel.sendDiagnosisCommand(
                        address,
                        JsonUtils.toJsonString(
                            VolumeCommand(
                                DiagnosisIds.DiagnosisCommand.EAR_VOLUME.cmd,
                                VOLUME_50
                            )
                        )
                    )
                    finishCheck()
                } else {
                    // First answer given: a new left-ear state replaces the old one, and updateUi
                    // counts it as the second ear.
                    curState = StateCommand().apply {
                        this.state = 0
                        this.earside = "L"
                        this.rsp = true
                    }
                    updateUi(curState)
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Margins are recomputed because folding or unfolding changes which dimensions apply.
        updateLayout()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated without being attached; initView later looks up all child views
        // from rootView.
        rootView = inflater.inflate(R.layout.melody_ui_frag_diagnosis_volume_check, container, false)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.info(TAG, "onDestroy")
        // This runs even when finishCheck already released the player, so the release happens
        // twice on that path.
        releaseMediaPlayer()
        val currentCheckItem = CheckCategoryManager.getInstance().getCurrentCheckItem()
        // Volume 50 is sent here only when the current check item reports it has finished.
        if (currentCheckItem != null && currentCheckItem.isCheckFinished()) {
            viewModel.sendDiagnosisCommand(
                address,
                JsonUtils.toJsonString(
                    VolumeCommand(
                        DiagnosisIds.DiagnosisCommand.EAR_VOLUME.cmd,
                        VOLUME_50
                    )
                )
            ).whenComplete { info, e ->
                LogUtils.logWithError(TAG, "onDestroy.whenComplete, info: $info", e)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.info(TAG, "onResume")
    }

    override fun onStop() {
        super.onStop()
        LogUtils.info(TAG, "onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity?)?.let {
            // The action bar is set up even when the arguments are missing.
            it.supportActionBar?.let { supportActionBar ->
                supportActionBar.setDisplayHomeAsUpEnabled(true)
                supportActionBar.setHomeButtonEnabled(true)
                supportActionBar.setTitle(R.string.melody_ui_diagnosis_one_solution_sound)
            }
            // Without arguments, nothing past the action bar is set up: initView never runs, so no
            // commands are sent and no tone plays.
            arguments?.let { bundle ->
                jsonCmd = bundle.getString("route_from")
                address = bundle.getString("device_mac_info")
                // checkBluetoothAddress returns false for null, so a missing address also closes
                // the activity before initView runs.
                if (!BluetoothAdapter.checkBluetoothAddress(address)) {
                    LogUtils.warn(TAG, "address is not match, finish activity!")
                    activity?.finish()
                    return
                }
                DiscoveryPageTransformer.logMessage("onViewCreated, ", address, TAG)
                initView()
                // Runs after initView, while initView's volume command and resource fetch are
                // still in flight.
                CheckItemController.resetDiagnosisData()
            }
        }
    }
}
