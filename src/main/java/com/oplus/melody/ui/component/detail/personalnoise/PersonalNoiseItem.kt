package com.oplus.melody.ui.component.detail.personalnoise

import android.content.Context
import android.os.CountDownTimer
import android.widget.CompoundButton
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import app.async.MelodyThreads
import app.debug.messages.ToggleLogSupplier
import app.detail.ConnectionStateSnapshot
import app.feedback.SwitchRunnable
import app.runtime.DispatchRunnable
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarStatusDTO
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneNoiseEvent
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import java.util.Optional

/**
 * Detail row of personalised noise reduction: turning the switch on first measures the noise
 * around the wearer (the earphone answers with a noise event, or the detection times out) and then
 * turns the feature on; turning it off is sent to the earphone at once.
 */
class PersonalNoiseItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUISwitchPreference(context) {
    private val mDetailViewModel: DetailMainViewModel = viewModel
    private val mContext: Context = context

    @JvmField
    val mViewModel: PersonalNoiseViewModel = PersonalNoiseViewModel(viewModel.macAddress)

    /** Whether both earbuds are in the ears, as last reported. */
    var mBothInEar = false

    /** Whether the earphone is connected, as last reported. */
    var mConnected = false

    /** The switch value last sent to the earphone. */
    var mPendingChecked = false

    /** Ends a detection that the earphone never answers. */
    var mDetectTimer: DetectTimer? = null

    val address: String
        get() = mViewModel.address

    init {
        setTitle(R.string.melody_ui_personal_noise_title)
        isPersistent = false
        // Turning the switch on measures first; the feature is turned on when the measuring
        // succeeds. Turning it off is sent at once.
        onPreferenceChangeListener = androidx.preference.Preference.OnPreferenceChangeListener { _, newValue ->
            if (newValue as Boolean) {
                onItemClick(this)
                false
            } else {
                onSwitchChanged(this, null, false)
                true
            }
        }
        mViewModel.detectState.observe(lifecycleOwner, PersonalNoiseEarObserver(this, 0))
        mViewModel.getNoiseEventLiveData().observe(lifecycleOwner, PersonalNoiseEarObserver(this, 1))
        mViewModel.getEarStatusLiveData().observe(lifecycleOwner, PersonalNoiseStatusObserver(this, 0))
        DetailMainViewModel.getDeviceState(address).observe(lifecycleOwner, PersonalNoiseStatusObserver(this, 1))
        viewModel.getEarphoneLiveData(address).observe(lifecycleOwner) { earphone -> onEarphoneChanged(this, earphone) }
    }

    /** Counts down a running detection; at the end an unanswered detection fails. */
    class DetectTimer(@JvmField val `this$0`: PersonalNoiseItem) : CountDownTimer(DETECT_TIMEOUT_MS, DETECT_TIMEOUT_MS) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            LogUtil2.debug(TAG, PersonalNoiseLogSupplier(0, this))
            val item = `this$0`
            item.mDetectTimer = null
            if (item.mViewModel.mStarted) {
                finishDetect(item, false)
                AppContext.showToast(item.mContext, R.string.melody_ui_personal_noise_detect_failed)
            }
        }
    }

    companion object {
        private const val TAG = "PersonalNoiseItem"

        /** How long the earphone may take to answer a detection. */
        private const val DETECT_TIMEOUT_MS = 30_000L

        /** How long after a switch command the earphone is read again. */
        private const val REFRESH_DELAY_MS = 500L

        /** A new process starts with no detection running. */
        @JvmStatic
        fun refreshState() {
            PersonalNoiseViewModel.sDetectState.postValue(PersonalNoiseViewModel.STATE_IDLE)
        }

        /** Asking for the feature while a detection runs tells so; otherwise it asks to start one. */
        @JvmStatic
        fun onItemClick(item: PersonalNoiseItem) {
            val fragmentManager = Optional.ofNullable(item.mDetailViewModel.fragmentManagerRef?.get())
            if (item.mViewModel.detectState.value == PersonalNoiseViewModel.STATE_DETECTING) {
                fragmentManager.ifPresent(PersonalNoiseActionConsumer(item, 1))
            } else {
                fragmentManager.ifPresent(FragmentManagerConsumer(item, 0))
            }
        }

        @JvmStatic
        fun showExistDialog(item: PersonalNoiseItem, fragmentManager: FragmentManager) {
            if (fragmentManager.findFragmentByTag(PersonalizedNoiseExistDialogFragment.TAG) != null) {
                return
            }
            val dialog = PersonalizedNoiseExistDialogFragment.newInstance(item.address)
            dialog.mOnStart = Runnable { startDetect(item) }
            dialog.show(fragmentManager, PersonalizedNoiseExistDialogFragment.TAG)
        }

        @JvmStatic
        fun showReductionDialog(item: PersonalNoiseItem, fragmentManager: FragmentManager) {
            if (fragmentManager.findFragmentByTag(PersonalizedNoiseReductionDialogFragment.TAG) != null) {
                return
            }
            val result = item.mViewModel.detectState.value ?: PersonalNoiseViewModel.STATE_IDLE
            PersonalizedNoiseReductionDialogFragment.newInstance(item.mBothInEar, result)
                .show(fragmentManager, PersonalizedNoiseReductionDialogFragment.TAG)
        }

        @JvmStatic
        fun showStatusDialog(item: PersonalNoiseItem, fragmentManager: FragmentManager) {
            if (fragmentManager.findFragmentByTag(PersonalNoiseStateDialogFragment.TAG) != null) {
                return
            }
            PersonalNoiseStateDialogFragment().show(fragmentManager, PersonalNoiseStateDialogFragment.TAG)
        }

        /** Starts a detection: the earphone measures, the timer waits for its answer. */
        private fun startDetect(item: PersonalNoiseItem) {
            if (!item.mConnected) {
                AppContext.showToast(item.mContext, R.string.melody_ui_feature_disconnected)
                return
            }
            item.mViewModel.mStarted = true
            item.mViewModel.setDetectState(PersonalNoiseViewModel.STATE_DETECTING)
            item.mDetectTimer?.cancel()
            item.mDetectTimer = DetectTimer(item).also { it.start() }
            Optional.ofNullable(item.mDetailViewModel.fragmentManagerRef?.get()).ifPresent(FragmentManagerConsumer(item, 1))
            item.mViewModel.startDetect()
                .thenAcceptAsync(PersonalNoiseActionConsumer(item, 2), MelodyThreads.MainThread.mainExecutor)
                .exceptionally { error ->
                    LogUtil2.debug(TAG, PersonalNoiseLogSupplier(2, error))
                    MelodyThreads.MainThread.mainExecutor.execute { finishDetect(item, false) }
                    null
                }
        }

        /** Ends the running detection; a success turns the feature on. */
        private fun finishDetect(item: PersonalNoiseItem, success: Boolean) {
            item.mDetectTimer?.cancel()
            item.mDetectTimer = null
            if (!item.mViewModel.mStarted) {
                return
            }
            item.mViewModel.mStarted = false
            item.mViewModel.setDetectState(
                if (success) PersonalNoiseViewModel.STATE_SUCCESS else PersonalNoiseViewModel.STATE_FAILED
            )
            if (success) {
                item.mPendingChecked = true
                item.mViewModel.setSwitch(true)
                    .thenAcceptAsync(PersonalNoiseActionConsumer(item, 3), MelodyThreads.MainThread.mainExecutor)
            }
        }

        /** The answer of the detection request. */
        @JvmStatic
        fun applyNoiseEvent(item: PersonalNoiseItem, event: EarphoneNoiseEvent?) {
            LogUtil2.debug(TAG, PersonalNoiseLogSupplier(1, event))
            if (event != null) {
                finishDetect(item, true)
            }
        }

        /** A noise event the earphone sent on its own while measuring. */
        @JvmStatic
        fun onNoiseEventChanged(item: PersonalNoiseItem, event: EarphoneNoiseEvent?) {
            if (event == null || !item.mViewModel.mStarted) {
                return
            }
            applyNoiseEvent(item, event)
        }

        @JvmStatic
        fun onStateChanged(item: PersonalNoiseItem, state: Int?) {
            LogUtil2.debug(TAG, "onStateChanged state=$state, " + describeItem(item))
            item.summary = when (state) {
                PersonalNoiseViewModel.STATE_DETECTING -> item.mContext.getString(R.string.melody_ui_personal_noise_summary_detecting)
                PersonalNoiseViewModel.STATE_FAILED -> item.mContext.getString(R.string.melody_ui_personal_noise_summary_failed)
                else -> null
            }
        }

        /** Detection needs both earbuds worn; taking one out ends it. */
        @JvmStatic
        fun onEarStatusChanged(item: PersonalNoiseItem, earStatus: EarStatusDTO?) {
            val bothInEar = earStatus != null && earStatus.bothInEar()
            LogUtil2.debug(TAG, PersonalNoiseFlagSupplier(0, bothInEar))
            item.mBothInEar = bothInEar
            if (!bothInEar && item.mViewModel.mStarted) {
                finishDetect(item, false)
            }
        }

        /** The row is usable while the earphone is connected; a lost link ends a detection. */
        @JvmStatic
        fun onConnectionStateChanged(item: PersonalNoiseItem, snapshot: ConnectionStateSnapshot?) {
            item.mConnected = snapshot != null && snapshot.connectionState == 2
            item.isEnabled = item.mConnected
            if (!item.mConnected && item.mViewModel.mStarted) {
                finishDetect(item, false)
            }
        }

        @JvmStatic
        fun onEarphoneChanged(item: PersonalNoiseItem, earphone: EarphoneDTO?) {
            if (earphone == null) {
                return
            }
            val info = PersonalNoiseDeviceInfo(earphone)
            LogUtil2.debug(TAG, describeDeviceInfo(info))
            SwitchRunnable(item, info.isPersonalNoiseStatusOn, 8).run()
        }

        /** The user turned the switch. */
        @JvmStatic
        fun onSwitchChanged(item: PersonalNoiseItem, button: CompoundButton?, checked: Boolean) {
            LogUtil2.debug(TAG, "onSwitchChanged checked=$checked, " + describeItem(item))
            item.mPendingChecked = checked
            item.mViewModel.setSwitch(checked)
                .thenAcceptAsync(PersonalNoiseActionConsumer(item, 0), MelodyThreads.MainThread.mainExecutor)
                .exceptionally { error ->
                    LogUtil2.warn(TAG, describeError(error))
                    MelodyThreads.MainThread.mainExecutor.execute { updateSwitchState(item, !checked) }
                    null
                }
        }

        /** The answer to the switch command: a rejected command puts the switch back. */
        @JvmStatic
        fun applyAddressStatus(item: PersonalNoiseItem, status: EarphoneAddressStatus?) {
            val success = status != null && status.setCommandStatus == 0
            if (!success) {
                LogUtil2.warn(TAG, "setPersonalNoiseSwitch failed, enabled=" + item.mPendingChecked)
                updateSwitchState(item, !item.mPendingChecked)
                return
            }
            LogUtil2.debug(TAG, ToggleLogSupplier(24, item.mPendingChecked))
            MelodyThreads.MainThread.handler.postDelayed(DispatchRunnable(22, item), REFRESH_DELAY_MS)
        }

        /** The answer to the command that turns the feature on after a detection. */
        @JvmStatic
        fun checkAddressStatus(item: PersonalNoiseItem, status: EarphoneAddressStatus?) {
            if (status != null && status.setCommandStatus == 0) {
                updateSwitchState(item, true)
            } else {
                LogUtil2.warn(TAG, "checkAddressStatus: enable after detect failed")
            }
        }

        /** Reads the earphone again a moment after a command. */
        @JvmStatic
        fun onDelayedRefresh(item: PersonalNoiseItem) {
            onEarphoneChanged(item, item.mViewModel.getEarphone())
        }

        @JvmStatic
        fun updateSwitchState(item: PersonalNoiseItem, checked: Boolean) {
            item.isChecked = checked
        }

        @JvmStatic
        fun stateLogMessage(enabled: Boolean): String = "setPersonalNoiseSwitch succeed, enabled=$enabled"

        @JvmStatic
        fun describeFlag(flag: Boolean): String = "onEarStatusChanged bothInEar=$flag"

        @JvmStatic
        fun describeNoiseEvent(event: EarphoneNoiseEvent?): String = "onNoiseEvent event=$event"

        @JvmStatic
        fun describeError(error: Throwable?): String = "detect error: " + error?.message

        @JvmStatic
        fun describeItem(item: PersonalNoiseItem): String =
            "address=" + LogUtil2.maskAddress(item.address) + ", checked=" + item.isChecked +
                ", started=" + item.mViewModel.mStarted + ", bothInEar=" + item.mBothInEar

        @JvmStatic
        fun describeDeviceInfo(info: PersonalNoiseDeviceInfo): String =
            "onEarphoneChanged address=" + LogUtil2.maskAddress(info.address) + ", on=" + info.isPersonalNoiseStatusOn
    }
}
