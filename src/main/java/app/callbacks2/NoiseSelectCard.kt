/*
 * Shows three noise reduction levels as a three-position section seek bar with a label for each
 * position, and sends the user's choice to the earphone. Mode types 11, 12 and 13 match thumb
 * positions 0, 1 and 2 and the low, mid and high labels. Device state arrives through noiseData
 * and currentNoiseType, and switchToCurrentMode moves the thumb to it unless the user is dragging
 * or changed the mode less than a second ago. The user's choice is kept in currentMode and sent by
 * setNoiseMode through EarphoneRepository2, which first cancels any request still pending.
 */
package app.callbacks2

import com.oplus.melody.R
import android.content.Context
import android.os.SystemClock
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.action.MultiCaseFunction
import app.bluetooth.CallbackDispatcher
import app.debug.messages.ActionRunnable
import app.melody.settings.SwitchCallback
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.widget.MelodyCompatSectionSeekBar
import java.util.concurrent.CompletableFuture

class NoiseSelectCard(context: Context) : ConstraintLayout(context) {

    var address: String? = null
        private set
    /**
     * Holds the last setup request so that the next setNoiseMode call can cancel it before sending
     * another.
     */
    var pendingRequest: CompletableFuture<*>? = null
    var noiseData: NoiseReductionState? = null
    /**
     * This is the mode type reported by the device; 0 means none, and switchToCurrentMode then
     * leaves the seek bar untouched.
     */
    var currentNoiseType: Int = 0
    /**
     * Holds the elapsedRealtime of the last finished drag; switchToCurrentMode postpones device
     * updates until 1000 ms after it.
     */
    var lastClickTime: Long = 0L
    /**
     * This is the mode type chosen by the user (11, 12 or 13), kept apart from currentNoiseType,
     * which the device reports.
     */
    var currentMode: Int = 0
    var pendingSwitch: Boolean = false
    /**
     * SeekBarListener sets this when it sends a mode; a drag that ends while it is set only raises
     * pendingSwitch and sends nothing.
     */
    var isSwitching: Boolean = false
    var isDragging: Boolean = false
    val switchRunnable = ActionRunnable(10, this)
    private val colorSelected = AppContext.context.resources.getColor(R.color.melody_ui_noise_select, null)
    private val colorEnabled = AppContext.context.resources.getColor(R.color.noise_mode_name_text_enable, null)
    private val colorDisabled = AppContext.context.resources.getColor(R.color.noise_mode_name_text_disabled, null)
    val lowLabel: TextView?
    val midLabel: TextView?
    val highLabel: TextView?
    val seekBar: MelodyCompatSectionSeekBar?

    fun setNoiseNameEnable(enable: Boolean) {
        if (enable) {
            lowLabel?.setTextColor(colorEnabled)
            midLabel?.setTextColor(colorEnabled)
            highLabel?.setTextColor(colorEnabled)
        } else {
            lowLabel?.setTextColor(colorDisabled)
            midLabel?.setTextColor(colorDisabled)
            highLabel?.setTextColor(colorDisabled)
        }
    }

    fun setNoiseMode() {
        if (noiseData == null) {
            LogUtil2.warn("AdapterNoiseSelectCard", "setNoiseMode mNoiseReductionVO is null!")
            return
        }
        // The older request is cancelled so that only the newest choice has a live request.
        pendingRequest?.cancel(true)
        val noiseIndex = NoiseReductionUtils.findProtocolIndex(
            currentMode,
            noiseData!!.noiseReductionModeList
        )
        // A value of -1 means currentMode is not in the device's mode list, so nothing is sent.
        if (noiseIndex == -1) {
            LogUtil2.warn("AdapterNoiseSelectCard", "setNoiseMode noiseIndex is -1!")
            return
        }
        LogUtil2.warn("AdapterNoiseSelectCard",
            "setNoiseMode mCurrentMode = $currentMode, mCurrentNoiseReductionType = $currentNoiseType")
        // The result may be null, in which case no success or error callbacks are attached.
        val future = EarphoneRepository2.getInstance().sendSetup(noiseIndex, address)
        pendingRequest = future
        future?.thenAccept(CallbackDispatcher(6, SwitchCallback(7, this)))
            ?.exceptionally(MultiCaseFunction(1, this) as java.util.function.Function<Throwable, Void?>)
    }

    fun switchChosenModeText(noiseType: Int) {
        LogUtil2.debug("AdapterNoiseSelectCard",
            "switchChosenModeText mCurrentNoiseReductionType : $currentNoiseType, mCurrentMode = $currentMode")
        lowLabel?.setTextColor(colorEnabled)
        midLabel?.setTextColor(colorEnabled)
        highLabel?.setTextColor(colorEnabled)
        // All three labels are reset first, so only the one matching noiseType is highlighted; any
        // other value, such as 0, leaves none selected.
        when (noiseType) {
            11 -> lowLabel?.setTextColor(colorSelected)
            12 -> midLabel?.setTextColor(colorSelected)
            13 -> highLabel?.setTextColor(colorSelected)
        }
    }

    fun switchToCurrentMode() {
        if (isDragging) {
            LogUtil2.warn("AdapterNoiseSelectCard", "switchToCurrentMode mIsDragging is true!")
            return
        }
        // Right after a user change, retry later instead of overriding the chosen position.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            LogUtil2.warn("AdapterNoiseSelectCard",
                "switchToCurrentMode interval too short, return! mLastClickTime = $lastClickTime, elapsedRealtime = ${SystemClock.elapsedRealtime()}")
            // The update is retried a second later, so state arriving 300 ms after a drag is
            // applied no earlier than 1000 ms after that state arrived; if the view is detached,
            // handler is null and no retry is posted.
            handler?.postDelayed(NoiseSelectRunnable(this, 0), 1000L)
            return
        }
        val noiseType = currentNoiseType
        if (noiseType == 0) {
            LogUtil2.info("AdapterNoiseSelectCard", "switchToCurrentMode mCurrentNoiseReductionType is NONE, return!")
            return
        }
        LogUtil2.debug("AdapterNoiseSelectCard",
            "switchToCurrentMode mCurrentNoiseReductionType : $noiseType, mCurrentMode = $currentMode")
        LogUtil2.debug("AdapterNoiseSelectCard",
            "setCurrentSeekBarPoint mCurrentNoiseReductionType : $currentNoiseType, mCurrentMode = $currentMode")
        when (currentNoiseType) {
            11 -> seekBar?.thumbIndex = 0
            12 -> seekBar?.thumbIndex = 1
            13 -> seekBar?.thumbIndex = 2
        }
        val currentType = currentNoiseType
        // The seek bar is enabled only for the three known types; an unknown non-zero type leaves
        // the thumb where it was and disables the bar.
        seekBar?.isEnabled = (currentType == 11 || currentType == 12 || currentType == 13)
        switchChosenModeText(currentNoiseType)
    }

    fun setAddress(address: String?) {
        this.address = address
    }

    fun setDisabled(disabled: Boolean) {}

    init {
        inflate(getContext(), R.layout.melody_ui_noise_select_card, this)
        lowLabel = findViewById(R.id.noise_transparency_custom_0)
        midLabel = findViewById(R.id.noise_transparency_custom_1)
        highLabel = findViewById(R.id.noise_transparency_custom_2)
        seekBar = findViewById(R.id.seek_bar)
        seekBar?.number = 2
        // The thumb starts in the middle position until device state arrives.
        seekBar?.thumbIndex = 1
        seekBar?.setOnSectionSeekBarChangeListener(SeekBarListener(this))
        // Because currentNoiseType is still 0 here, this call returns without moving the thumb.
        switchToCurrentMode()
    }

    companion object {
        /**
         * Both helpers put the thumb back on the mode the device reported and show the
         * command-failed toast.
         */
        fun refreshNoiseModeOnResult(d: NoiseSelectCard) {
            d.switchToCurrentMode()
            val ctx = AppContext.context
            AppContext.showToast(ctx, ctx.getString(R.string.melody_ui_error_command_executed_failed))
        }

        fun refreshNoiseModeOnError(d: NoiseSelectCard) {
            d.switchToCurrentMode()
            val ctx = AppContext.context
            AppContext.showToast(ctx, ctx.getString(R.string.melody_ui_error_command_executed_failed))
        }
    }
}
