/*
 * Turns seek bar drags into mode changes on a NoiseSelectCard. Starting a drag sets isDragging so
 * that device state cannot move the thumb. Stopping a drag maps the thumb position to a mode,
 * records the time, highlights the label and sends the mode.
 */
package app.callbacks2

import android.os.SystemClock
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.widget.MelodyCompatSectionSeekBar

class SeekBarListener(private val card: NoiseSelectCard) : MelodyCompatSectionSeekBar.OnSectionSeekBarChangeListener {

    override fun onPositionChanged(bar: MelodyCompatSectionSeekBar, i: Int) {
        LogUtil2.debug("AdapterNoiseSelectCard", "onPositionChanged position = $i")
    }

    override fun onStartTrackingTouch(bar: MelodyCompatSectionSeekBar) {
        LogUtil2.debug("AdapterNoiseSelectCard", "onStartTrackingTouch..")
        card.isDragging = true
    }

    override fun onStopTrackingTouch(bar: MelodyCompatSectionSeekBar) {
        LogUtil2.debug("AdapterNoiseSelectCard",
            "onStopTrackingTouch mIsDragging = ${card.isDragging}, mSeekBar?.thumbIndex = ${card.seekBar?.thumbIndex}")
        // A stop that did not follow a start is ignored.
        if (!card.isDragging) {
            return
        }
        card.isDragging = false
        // Map the thumb position to its noise reduction mode type.
        when (card.seekBar?.thumbIndex) {
            0 -> card.currentMode = 11
            1 -> card.currentMode = 12
            2 -> card.currentMode = 13
        }
        card.lastClickTime = SystemClock.elapsedRealtime()
        LogUtil2.debug("AdapterNoiseSelectCard", "onStopTrackingTouch mCurrentMode = ${card.currentMode}")
        card.switchChosenModeText(card.currentMode)
        // While a send is in flight only pendingSwitch is raised; otherwise switchRunnable is
        // scheduled 1000 ms ahead and the mode is sent at once.
        if (card.isSwitching) {
            card.pendingSwitch = true
        } else {
            card.isSwitching = true
            card.handler?.postDelayed(card.switchRunnable, 1000L)
            card.setNoiseMode()
        }
    }
}
