/*
 * Runs the manual speaker check for the earphone address given in the fragment arguments.
 * onViewCreated checks the address and calls initView. initView switches noise control to its off
 * mode, sends the ear-audio enable command and fetches the sample resource. When the fetch
 * completes, playback starts a second later through the shared ToneManager after audio focus is
 * requested. Each answer may record a failure in CheckItemController's diagnosis data and moves
 * curEarside from "R" to "L" to null. At null, runPendingCheck stops the sound, disables ear
 * audio, finishes the check and closes the activity. onDestroy releases playback and restores the
 * saved noise mode. Most of the companion is callback bridges and log-text builders.
 */
package com.oplus.melody.diagnosis.manual.audiocheck

import app.func.TwoArgFunction
import com.oplus.melody.common.util.LogUtil2
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.DialogInterface
import android.media.MediaPlayer
import app.data.model.StateCommand
import android.media.AudioManager
import app.data.model.DiagnosisResult
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.ai.helpers.OperatorUtils
import app.ai.helpers.ZipConfigUtils
import app.async.MelodyThreads
import app.callbacks2.NoiseReductionUtils
import app.data.model.DiagnosisIds
import app.data.model.EnableCommand
import app.data.model.ErrorReport
import app.devicecard4.WhitelistRepository
import app.diagnosis.DiagnosisRequest
import app.download.DownloadRepository
import app.qualifier.AcLog
import com.oplus.melody.R
import com.oplus.melody.common.util.AudioFocusManager
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.common.util.MediaPlayerManager
import com.oplus.melody.common.util.ToastUtils
import com.oplus.melody.diagnosis.DiagnosisViewModel
import com.oplus.melody.diagnosis.manual.CheckCategoryManager
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemController
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.widget.MelodyCompatButton
import com.oplus.melody.ui.widget.MelodyCompatImageView
import com.oplus.melody.ui.widget.MelodyCompatTextView
import diagnosis.DiagnosisUtils
import resource.ResourceConfig
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The speaker check: noise control is turned off, the ear audio check is enabled on the earphone
 * and a sample sound plays; the user answers for the right earbud and then the left one. Leaving
 * turns the check off and restores the noise control mode.
 */
class DiagnosisAudioFragment : com.oplus.melody.ui.base.BaseNetworkFragment(), View.OnClickListener {

    /**
     * The view model is scoped to this fragment and created on first access. createFactory in the
     * companion returns this same instance.
     */
    val viewModel: DiagnosisViewModel by lazy {
        ViewModelProvider(this).get(DiagnosisViewModel::class.java)
    }

    /**
     * Set in onCreateView. initView finds every view through it, so initView must run after
     * onCreateView, which it does because it is called from onViewCreated.
     */
    private var rootView: View? = null
    private var imageBg: MelodyCompatImageView? = null
    private var titleText: MelodyCompatTextView? = null
    private var selectResultTip: MelodyCompatTextView? = null
    /**
     * Read from the "device_mac_info" argument. It is used for every command and noise switch, and
     * it is masked in most log texts.
     */
    var address: String? = null
    /**
     * Set only by onEnableEarAudioFileResult. While it is null, startPlayer does nothing.
     */
    private var sampleSound: File? = null
    /** The earbud being asked about, "R" first and then "L"; null once both are answered. */
    private var curEarside: String? = "R"
    /** The noise control mode index to restore, -1 while it was not changed. */
    private var savedNoiseModeIndex = -1

    /**
     * Kept as one field so the same listener instance is given to requestFocus and to both
     * abandonFocus calls.
     */
    private val audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener {
        LogUtils.logLazy(TAG) { "onAudioFocusChange, status: $it" }
        // Losing focus for good while the sample plays asks for it again.
        if (it == AudioManager.AUDIOFOCUS_LOSS && MediaPlayerManager.ToneManager.instance.isPlaying()) {
            // The retry is posted to the main executor, so it runs after this callback returns, on
            // the thread the rest of the screen uses.
            MelodyThreads.MainThread.mainExecutor.execute { requestAudioFocus() }
        }
    }

    /**
     * activate runs only when focus is granted. startPlayer does not check the outcome, so the
     * sample plays even if focus was refused.
     */
    private fun requestAudioFocus() {
        val audioFocusManager = AudioFocusManager.Holder.instance
        if (audioFocusManager.requestFocus(audioFocusChangeListener, TAG)) {
            audioFocusManager.activate()
        }
    }

    /**
     * Stops the sample only if it is playing, then gives focus back and releases the player. Both
     * runPendingCheck and onDestroy call this, so it can run twice for one check.
     */
    private fun releaseMediaPlayer() {
        val player = MediaPlayerManager.ToneManager.instance
        if (player.isPlaying()) {
            player.stop()
        }
        AudioFocusManager.Holder.instance.abandonFocus(audioFocusChangeListener, TAG)
        player.release()
    }

    /**
     * Wraps the EAR_AUDIO command id and the flag in an EnableCommand and sends it as JSON for
     * this address. Only initView looks at the reply; the disable calls log it or ignore it.
     */
    private fun sendEarAudio(enable: Boolean) = viewModel.sendDiagnosisCommand(
        address,
        JsonUtils.toJsonString(EnableCommand(DiagnosisIds.DiagnosisCommand.EAR_AUDIO.cmd, enable))
    )

    /** Turns noise control off, remembering the current mode when the device has an off mode. */
    private fun turnNoiseControlOff() {
        // With no address, no earphone known for it, or no off mode in its whitelist config
        // (offIndex -1), nothing is switched. savedNoiseModeIndex then stays -1, so
        // restoreNoiseControl does nothing.
        val addr = address ?: return
        val earphone = DiagnosisViewModel.getEarphoneByAddress(addr) ?: return
        val config = WhitelistRepository.getInstance().matchConfig(earphone.productId, earphone.name)
        val offIndex = NoiseReductionUtils.findProtocolIndex(NOISE_MODE_OFF, config?.function?.noiseReductionMode)
        // If the earphone is already off, nothing is saved. For example, with the current mode at
        // index 2 and off at index 0, 2 is saved, the earphone switches to 0, and leaving switches
        // it back to 2.
        if (offIndex == -1 || offIndex == earphone.noiseReductionModeIndex) {
            return
        }
        // The index is saved before the switch is sent, so a restore works even if the switch
        // reply never arrives.
        savedNoiseModeIndex = earphone.noiseReductionModeIndex
        EarphoneRepository2.getInstance().switchNoiseReductionMode(offIndex, addr)
            .whenComplete { status, error -> onNoiseModeSet(offIndex, this, status, error) }
    }

    private fun restoreNoiseControl() {
        val addr = address ?: return
        val index = savedNoiseModeIndex
        if (index == -1) {
            return
        }
        // Cleared before sending, so a second call cannot switch the mode again.
        savedNoiseModeIndex = -1
        EarphoneRepository2.getInstance().switchNoiseReductionMode(index, addr)
            .whenComplete { status, error -> onNoiseModeSet(index, this, status, error) }
    }

    /**
     * The noise switch, the enable command and the resource fetch all run asynchronously. The
     * right-earbud screen is drawn at once without waiting for any of them.
     */
    private fun initView() {
        imageBg = rootView?.findViewById(R.id.melody_ui_diagnosis_solution_background)
        titleText = rootView?.findViewById(R.id.melody_ui_diagnosis_solution_title)
        rootView?.findViewById<MelodyCompatTextView>(R.id.melody_ui_diagnosis_solution_description)
            ?.setText(R.string.melody_ui_ear_audio_check_tips)
        selectResultTip = rootView?.findViewById(R.id.melody_ui_diagnosis_volume_select_result_tip)
        rootView?.findViewById<MelodyCompatButton>(R.id.melody_ui_diagnosis_select_result_negative_button)
            ?.setOnClickListener(this)
        rootView?.findViewById<MelodyCompatButton>(R.id.melody_ui_diagnosis_select_result_positive_button)
            ?.setOnClickListener(this)
        turnNoiseControlOff()
        // The screen closes when the earphone does not accept the check.
        sendEarAudio(true).whenCompleteAsync(
            { info, e -> onEarAudioEnableResult(this, info, e) },
            MelodyThreads.MainThread.mainExecutor
        )
        // The result is delivered on the main executor, and its value and error are cast for the
        // handler.
        DownloadRepository.getInstance().fetchResource(0, 2, "000").whenCompleteAsync(
            { file, e -> onEnableEarAudioFileResult(this, file as File?, e as Throwable?) },
            MelodyThreads.MainThread.mainExecutor
        )
        updateUi()
    }

    /**
     * Nothing is touched once the fragment is detached. When curEarside is null, the views stay as
     * they were.
     */
    private fun updateUi() {
        if (!isAdded) {
            return
        }
        if ("R" == curEarside) {
            imageBg?.setBackgroundResource(R.drawable.melody_ui_diagnosis_right_headset)
            titleText?.setText(R.string.diagnosis_ear_audio_title)
            selectResultTip?.setText(R.string.melody_ui_diagnosis_audio_select_result_tip_right)
        } else if ("L" == curEarside) {
            imageBg?.setBackgroundResource(R.drawable.melody_ui_diagnosis_left_headset)
            titleText?.setText(R.string.diagnosis_ear_audio_title)
            selectResultTip?.setText(R.string.melody_ui_diagnosis_audio_select_result_tip_left)
        }
    }

    /** Records the answer for the current earbud; after the left one the check ends. */
    private fun answer(heard: Boolean) {
        // After both earbuds are answered curEarside is null, so any later click is ignored here.
        val earside = curEarside ?: return
        // Only a "not heard" answer writes anything. Taking the right earbud first, it sets the
        // item to EAR_AUDIO with result "1" and adds an error whose errorNo is the item number
        // followed by "01" and whose params are ["R"]. An error equal to one already recorded is
        // not added again.
        if (!heard) {
            val diagnosisData = CheckItemController.getDiagnosisData()
            if (diagnosisData != null) {
                diagnosisData.itemNo = DiagnosisIds.DiagnosisCommand.EAR_AUDIO.id
                diagnosisData.diagnosisResult = "1"
                val error = ErrorReport()
                error.errorNo = diagnosisData.itemNo + "01"
                error.params = arrayOf(earside)
                if (!diagnosisData.errors.contains(error)) {
                    diagnosisData.errors.add(error)
                }
            }
        }
        LogUtils.logLazy(TAG) { "answer, earside: $earside, heard: $heard" }
        // An answer for the right earbud moves to the left one and redraws. An answer for the left
        // one ends the check.
        if ("R" == earside) {
            curEarside = "L"
            updateUi()
        } else {
            curEarside = null
            runPendingCheck(this)
        }
    }

    override fun onClick(view: View?) {
        // Clicks inside OperatorUtils' repeat window are dropped, so a double tap cannot answer
        // both earbuds.
        if (OperatorUtils.isRepeatedOperation(0)) {
            return
        }
        // Clicks from any other view are ignored.
        when (view?.id) {
            R.id.melody_ui_diagnosis_select_result_negative_button -> answer(false)
            R.id.melody_ui_diagnosis_select_result_positive_button -> answer(true)
        }
    }

    /**
     * The callback is registered with this fragment as lifecycle owner, so it is removed when the
     * fragment is destroyed.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Back turns the check off and closes at once, without waiting for the earphone.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                LogUtils.debug(TAG, "handleOnBackPressed")
                sendEarAudio(false).whenComplete { info, e ->
                    LogUtils.logWithError(TAG, "handleOnBackPressed.whenComplete, info: $info", e)
                }
                // The activity finishes without waiting for the disable reply, which is only
                // logged.
                activity?.finish()
            }
        })
    }

    /**
     * Inflated without attaching it to the container, and stored for initView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.melody_ui_frag_diagnosis_audio_check, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity?)?.supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
            it.setTitle(R.string.diagnosis_ear_audio_title)
        }
        // With no arguments, nothing is sent or fetched and the layout keeps its defaults.
        val bundle = arguments ?: return
        address = bundle.getString("device_mac_info")
        // A null or malformed address fails this check, and the activity closes before any command
        // is sent.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            LogUtils.warn(TAG, "address is not match, finish activity!")
            activity?.finish()
            return
        }
        initView()
        // The diagnosis data is reset right after initView. Answers come only from clicks, so no
        // answer can be written before this reset.
        CheckItemController.resetDiagnosisData()
    }

    /**
     * Playback is always released and noise control restored; the check is turned off on the
     * earphone when the current check item is finished.
     */
    override fun onDestroy() {
        // The order is: stop the sample, switch noise control back, then disable ear audio only if
        // the current check item is finished.
        super.onDestroy()
        LogUtils.info(TAG, "onDestroy")
        releaseMediaPlayer()
        restoreNoiseControl()
        val currentCheckItem = CheckCategoryManager.getInstance().getCurrentCheckItem()
        // If the check is unfinished or there is no current item, ear audio is left as it is on
        // the earphone.
        if (currentCheckItem != null && currentCheckItem.isCheckFinished()) {
            sendEarAudio(false).whenComplete { info, e ->
                LogUtils.logWithError(TAG, "onDestroy.whenComplete, info: $info", e)
            }
        }
    }

    companion object {
        /** Runs the back press callback's completion with its result and error. */
        @JvmStatic
        fun invokeBackPressedCallback(callback: (Any?, Any?) -> Any?, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Hands the result of the initView enable command to its callback. */
        @JvmStatic
        fun invokeInitViewCallback(callback: TwoArgFunction, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Hands the result of the initView resource request to its callback. */
        @JvmStatic
        fun invokeInitViewFuture(callback: TwoArgFunction, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Hands the result of the noise-mode command to its callback. */
        @JvmStatic
        fun invokeNoiseCallback(callback: TwoArgFunction, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Hands the result of the negative-dialog command to its callback. */
        @JvmStatic
        fun invokeNegativeDialogCallback(callback: (Any?, Any?) -> Any?, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Hands the result of the click command to its callback. */
        @JvmStatic
        fun invokeOnClickCallback(callback: (Any?, Any?) -> Any?, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Logs how the diagnosis command sent on onClick ended. */
        @JvmStatic
        fun onClickEnableResult(request: DiagnosisRequest?, error: Throwable?) {
            LogUtil2.debugLazy(TAG) { "onClick.whenComplete, info: $request, error: $error" }
        }

        /** Logs how the diagnosis command sent on handleOnBackPressed ended. */
        @JvmStatic
        fun onBackPressedEnableResult(request: DiagnosisRequest?, error: Throwable?) {
            LogUtil2.debugLazy(TAG) { "handleOnBackPressed.whenComplete, info: $request, error: $error" }
        }

        /**
         * Returns the fragment's own listener, the same instance that AudioFocusManager is given.
         */
        @JvmStatic
        fun createAudioFocusListener(fragment: DiagnosisAudioFragment): AudioManager.OnAudioFocusChangeListener = fragment.audioFocusChangeListener

        /**
         * Asks for focus immediately on the calling thread, unlike the listener's retry, which is
         * posted.
         */
        @JvmStatic
        fun retryRequestAudioFocus(fragment: DiagnosisAudioFragment) {
            fragment.requestAudioFocus()
        }

        /** The page's view model, made on first use. */
        @JvmStatic
        fun createFactory(fragment: DiagnosisAudioFragment): DiagnosisViewModel = fragment.viewModel

        /** Logs how loading the saved check result ended. */
        @JvmStatic
        fun onResultLoaded(result: DiagnosisResult?, error: Throwable?) {
            LogUtils.logWithError(TAG, "onResultLoaded, result: $result", error)
        }

        /** Logs how saving the check result ended. */
        @JvmStatic
        fun onResultUpdated(result: DiagnosisResult?, error: Throwable?) {
            LogUtils.logWithError(TAG, "onResultUpdated, result: $result", error)
        }

        /**
         * The address passes through LogUtil2.maskAddress before it goes into the text.
         */
        @JvmStatic
        fun buildNoiseReductionMessage(fragment: DiagnosisAudioFragment, enabled: Boolean): String =
            "switchNoiseReduction, enabled: $enabled, addr: ${LogUtil2.maskAddress(fragment.address)}"

        /** The log line of a choice in the answer dialog. */
        @JvmStatic
        fun buildDialogChoiceMessage(which: Int, items: Array<String>, fragment: DiagnosisAudioFragment): String =
            "onDialogChoice, which: $which, item: ${items.getOrNull(which)}, earside: ${fragment.curEarside}"

        /** Hands the result of the click's noise-mode command to its callback. */
        @JvmStatic
        fun invokeOnClickFuture(callback: TwoArgFunction, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Hands the result of the onDestroy command to its callback. */
        @JvmStatic
        fun invokeDestroyCallback(callback: (Any?, Any?) -> Any?, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        @JvmStatic
        fun describeErrorEnableResult(request: DiagnosisRequest?, error: Throwable?): String =
            "onError.EAR_AUDIO enable, info: $request, error: $error"

        @JvmStatic
        fun describeClickEnableResult(request: DiagnosisRequest?, error: Throwable?): String =
            "onClick.whenComplete, info: $request, error: $error"

        @JvmStatic
        fun describeEarAudioEnableResult(request: DiagnosisRequest?, error: Throwable?): String =
            "initView.EAR_AUDIO enable, info: $request, error: $error"

        @JvmStatic
        fun describeDestroyResult(request: DiagnosisRequest?, error: Throwable?): String =
            "onDestroy.whenComplete, info: $request, error: $error"

        /**
         * onStart text with the current earbud and the masked address.
         */
        @JvmStatic
        fun logLifeRepeat1(fragment: DiagnosisAudioFragment): String =
            "onStart, earside: ${fragment.curEarside}, addr: ${LogUtil2.maskAddress(fragment.address)}"

        @JvmStatic
        fun describeEventResume1(fragment: DiagnosisAudioFragment): String =
            "onResume, earside: ${fragment.curEarside}, addr: ${LogUtil2.maskAddress(fragment.address)}"

        @JvmStatic
        fun buildAudioFocusMessage(status: Int): String = "onAudioFocusChange, status: $status"

        @JvmStatic
        fun buildBothInEarMessage(fragment: DiagnosisAudioFragment, isNeedDelay: Boolean): String =
            "bothInEar, isNeedDelay: $isNeedDelay, earside: ${fragment.curEarside}"

        @JvmStatic
        fun buildCompletionMessage(): String = "onCompletion"

        @JvmStatic
        fun buildModeMismatchMessage(current: Int, expected: Int, fragment: DiagnosisAudioFragment): String =
            "noise mode mismatch, current: $current, expected: $expected, addr: ${LogUtil2.maskAddress(fragment.address)}"

        @JvmStatic
        fun buildNoiseIndexLogMessage(index: Int, oldIndex: Int): String =
            "switchNoiseReductionMode, index: $index, old: $oldIndex"

        @JvmStatic
        fun buildNoiseIndexMessage(index: Int, savedIndex: Int): String =
            "restoreNoiseControl, index: $index, saved: $savedIndex"

        @JvmStatic
        fun buildNoiseModeMessage(index: Int, mode: Int, fragment: DiagnosisAudioFragment): String =
            "noiseMode, index: $index, mode: $mode, addr: ${LogUtil2.maskAddress(fragment.address)}"

        @JvmStatic
        fun buildPositiveClickMessage(fragment: DiagnosisAudioFragment): String =
            "onClick positive, earside: ${fragment.curEarside}"

        @JvmStatic
        fun buildUpdateUiMessage(command: StateCommand?): String = "updateUi, command: $command"

        /**
         * Feeds a focus change into the fragment's listener, so the same loss rule and retry
         * apply.
         */
        @JvmStatic
        fun onAudioFocusChanged(fragment: DiagnosisAudioFragment, focusChange: Int) {
            fragment.audioFocusChangeListener.onAudioFocusChange(focusChange)
        }

        /** Logs the reply to a noise-mode switch made for [requestCode] (the mode index). */
        @JvmStatic
        fun onEarphoneStatusResult(requestCode: Int, status: EarphoneAddressStatus?, error: Throwable?): Any {
            LogUtils.logWithError(TAG, "switchNoiseReductionMode, index: $requestCode, status: $status", error)
            return Unit
        }

        /** The positive button asks for the permissions the dialog explained; any button closes it. */
        @JvmStatic
        fun onPermissionDialogClick(fragment: DiagnosisAudioFragment, permissions: Array<String>, dialog: DialogInterface?, which: Int) {
            // Permissions are requested with PERMISSION_REQUEST_CODE only for the positive button
            // and only while the fragment is attached. The dialog is dismissed whichever button
            // was pressed.
            if (which == DialogInterface.BUTTON_POSITIVE && fragment.isAdded) {
                fragment.requestPermissions(permissions, PERMISSION_REQUEST_CODE)
            }
            dialog?.dismiss()
        }

        /** The sample finished playing: audio focus is given back. */
        @JvmStatic
        fun onPlaybackCompleted(fragment: DiagnosisAudioFragment, mediaPlayer: MediaPlayer?) {
            LogUtils.logLazy(TAG) { buildCompletionMessage() }
            // Only focus is given back here; the player itself is released later by
            // releaseMediaPlayer.
            AudioFocusManager.Holder.instance.abandonFocus(fragment.audioFocusChangeListener, TAG)
        }

        private const val PERMISSION_REQUEST_CODE = 100

        const val TAG = "DiagnosisAudioFragment"
        /** The noise control mode type that means "off". */
        private const val NOISE_MODE_OFF = 1

        /**
         * The result is only logged. A failed switch is not retried, and the saved index is kept,
         * so leaving still tries to restore it.
         */
        @JvmStatic
        fun onNoiseModeSet(index: Int, fragment: DiagnosisAudioFragment, status: EarphoneAddressStatus?, error: Throwable?): Any {
            LogUtils.logWithError(TAG, "onNoiseModeSet, index: $index, status: $status, addr: ${fragment.address}", error)
            return Unit
        }

        /** The earphone did not accept the check: the screen closes. */
        @JvmStatic
        fun onEarAudioEnableResult(fragment: DiagnosisAudioFragment, request: DiagnosisRequest?, error: Throwable?): Any {
            LogUtils.log(5, TAG, "initView.EAR_AUDIO enable, info: " + LogUtils.toLogString(request), error)
            // If DiagnosisUtils does not accept the response, the activity closes. The error
            // itself is only logged above.
            if (!DiagnosisUtils.isResponseOk(request)) {
                fragment.activity?.finish()
            }
            return Unit
        }

        /**
         * The sample resource is a directory whose config names the sample file; it starts playing
         * a second later. Without it no sound plays and a toast says so.
         */
        @JvmStatic
        fun onEnableEarAudioFileResult(fragment: DiagnosisAudioFragment, file: File?, error: Throwable?): Any {
            // If the fragment is detached when the resource arrives, the sample is neither
            // resolved nor scheduled.
            if (!fragment.isAdded) {
                LogUtils.log(5, TAG, "initView.fetchResource isAdded=false, file=$file", error)
                return Unit
            }
            // For a null file or a non-directory, a toast is shown and no sound plays. The answer
            // buttons still work.
            if (file != null && file.isDirectory) {
                val config = ZipConfigUtils.parseConfig(file, ResourceConfig::class.java)
                // The sample file named in the config is resolved against the config's root path.
                // A null result leaves startPlayer with nothing to play.
                fragment.sampleSound = AcLog.resolveFile(fragment.context, config.auditionMp3, config.rootPath)
                // The delay is 1000 ms. startPlayer checks isAdded again because the fragment may
                // be gone by then.
                MelodyThreads.MainThread.mainHandler.postDelayed(
                    { startPlayer(fragment) },
                    TimeUnit.SECONDS.toMillis(1L)
                )
            } else {
                LogUtils.log(5, TAG, "initView.fetchResource failed, file=$file", error)
                ToastUtils.show(
                    fragment.context,
                    fragment.resources.getString(R.string.melody_ui_diagnosis_resource_fetch_failed)
                )
            }
            return Unit
        }

        private fun startPlayer(fragment: DiagnosisAudioFragment) {
            val player = MediaPlayerManager.ToneManager.instance
            val sound = fragment.sampleSound
            // Playback does not start if the fragment is detached, if there is no sample, or if a
            // tone is already playing. This keeps one delayed start from restarting a sound that
            // is already playing.
            if (!fragment.isAdded || sound == null || player.isPlaying()) {
                return
            }
            fragment.requestAudioFocus()
            player.play(sound, false, true)
        }

        /** Both earbuds are answered: the sound stops, the check is marked done and closes. */
        @JvmStatic
        fun runPendingCheck(fragment: DiagnosisAudioFragment) {
            // The sound is released first. The disable command is not awaited, and the activity
            // finishes right after the check is marked done.
            fragment.releaseMediaPlayer()
            fragment.sendEarAudio(false)
            CheckItemController.finishCheck(0)
            fragment.activity?.finish()
        }
    }
}
