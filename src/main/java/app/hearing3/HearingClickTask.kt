/*
 * Runs one of three actions for the detecting page, chosen by mode: 0 steps back and 1 steps
 * forward through the test tasks, while any other value sends ear-scan data. Both step modes first
 * store the current task's result in resultMap. They then reset nodeIndex to 10 and currentDbValue
 * to -25, so the next task starts from the same node. All the state read and written lives on
 * HearingEnhancementDetectingFragment2.
 */
package app.hearing3

import android.animation.ValueAnimator
import app.async.LogMessageSupplier2
import app.async.MelodyThreads
import app.compose.ComposeFunction
import app.dispatch4.AnimatorCancelFuture
import app.interpolator.Interpolators
import app.melody.animator.AnimatorUpdateDispatcher
import app.control.DelegatingAnimatorListener
import app.ui.handler.LorveTroTask
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.hearingenhance.HearingDetectInfoDTO
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository

class HearingClickTask(val fragment: HearingEnhancementDetectingFragment2, val mode: Int) :
    Runnable {

    override fun run() {
        val detecting = fragment
        when (mode) {
            0 -> {
                // clickEnabled is restored before any early return, so a rejected click still
                // re-enables input.
                detecting.clickEnabled = true
                if (detecting.currentTask == null) {
                    LogUtil2.w(
                        "HearingEnhancementDetectingFragmentV2",
                        "clickPrev current task is null, return"
                    )
                    return
                }
                // The stored value is currentDbValue passed through getDetectResultValue, captured
                // before currentDbValue is reset below.
                val info = HearingDetectInfoDTO()
                info.setDeviceType(detecting.currentTask!!.deviceType)
                info.setType(detecting.currentTask!!.dbType)
                info.setDbValue(HearingEnhancementDetectingFragment2.getDetectResultValue(detecting.currentDbValue))
                LogUtil2.d(
                    "HearingEnhancementDetectingFragmentV2",
                    LogMessageSupplier2(12, info)
                )
                val results = detecting.resultMap
                val current = detecting.currentTask!!
                // Keyed by device type and dbType, e.g. "1|3", so measuring the same task again
                // overwrites its earlier result.
                results[current.deviceType.toString() + "|" + current.dbType] = info
                detecting.nodeIndex = 10
                detecting.currentDbValue = -25
                // currentTask was checked as non-null above, so this is the device type of the
                // task being left.
                val lastDeviceType = if (detecting.currentTask != null) detecting.currentTask!!.deviceType else -1
                val tasks = detecting.taskList
                var previousTask: HearingEnhancementDetectingFragment2.DetectingTaskInfo? = null
                // taskIndex only moves when the list has tasks. Stepping back from index 0 leaves
                // -1 and no previous task.
                if (!tasks.isEmpty()) {
                    detecting.taskIndex--
                    previousTask = if (detecting.taskIndex >= 0) tasks[detecting.taskIndex] else null
                }
                if (previousTask != null) {
                    // going back from the right ear to the left one replays the switch animation
                    if (previousTask.deviceType == 1 && lastDeviceType == 2 &&
                        detecting.parentFragment is GoldHearingDetectFragment
                    ) {
                        val parent = detecting.parentFragment as GoldHearingDetectFragment
                        LogUtil2.i("GoldHearingDetectFragmentV2", "doSwitchRightToLeftAnim")
                        val animView = parent.mAnimView
                        // Animates from 1 to 0 over 200 ms. After its future completes,
                        // HearingVideoFunction mode 0 restarts the 14066 to 16066 loop, then mode
                        // 1 runs the 0 to 1 animation, both on the main executor.
                        val animator = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(200)
                        animator.interpolator = Interpolators.cubicBezier(0.0f, 0.0f, 0.2f, 1.0f)
                        val future = AnimatorCancelFuture(animator)
                        animator.addUpdateListener(AnimatorUpdateDispatcher(4, animView))
                        animator.addListener(DelegatingAnimatorListener(0, future))
                        animator.start()
                        val executor = MelodyThreads.MainThread.mainExecutor
                        future.thenComposeAsync(ComposeFunction<Any?>(11, HearingVideoFunction(parent, 0)), executor)
                            .thenComposeAsync(ComposeFunction<Any?>(18, HearingVideoFunction(parent, 1)), executor)
                    }
                    detecting.currentTask = previousTask
                    // Puts the bar at node 10 to match the reset nodeIndex, using integer math: a
                    // range of 100 with 21 nodes gives 100 * 10 / 20 = 50.
                    detecting.seekBar.progress =
                        (detecting.seekBar.max - detecting.seekBar.min) * 10 / (HearingEnhancementDetectingFragment2.DETECT_NODES.size - 1)
                    detecting.sendDetectInfo(detecting.currentTask)
                } else {
                    // This also covers an empty list, where taskIndex was not decremented.
                    detecting.taskIndex = -1
                }
                // Previous is disabled at the first task, or when there is no task to go back to.
                if (previousTask == null || detecting.taskIndex == 0) {
                    detecting.prevButton.isEnabled = false
                }
                // Any position before the last task resets the next button's label to the string
                // resource, padded with spaces.
                if (detecting.taskIndex < tasks.size - 1) {
                    detecting.nextButton.text = " " + detecting.getString(2131821256) + " "
                }
                detecting.updateProgressText()
                return
            }
            1 -> {
                detecting.clickEnabled = true
                // Next is also ignored while the exit dialog is showing.
                if (detecting.currentTask == null || (detecting.exitDialog != null && detecting.exitDialog!!.isShowing)) {
                    LogUtil2.w(
                        "HearingEnhancementDetectingFragmentV2",
                        "clickNext current task is null or dialog showing, return. currentTaskInfo: " + detecting.currentTask
                    )
                    return
                }
                val info = HearingDetectInfoDTO()
                info.setDeviceType(detecting.currentTask!!.deviceType)
                info.setType(detecting.currentTask!!.dbType)
                info.setDbValue(HearingEnhancementDetectingFragment2.getDetectResultValue(detecting.currentDbValue))
                LogUtil2.d(
                    "HearingEnhancementDetectingFragmentV2",
                    SwitchInfoLogSupplier(info, 3)
                )
                val results = detecting.resultMap
                val current = detecting.currentTask!!
                results[current.deviceType.toString() + "|" + current.dbType] = info
                detecting.nodeIndex = 10
                detecting.currentDbValue = -25
                detecting.switchToNextTask(false)
                detecting.updateProgressText()
                return
            }
            else -> {
                val scanResult = detecting.earScanResult
                val enabled = detecting.viewModel.isEarScanEnabled
                LogUtil2.d(
                    "HearingEnhancementDetectingFragmentV2",
                    LorveTroTask(4, enabled)
                )
                // Data goes to the repository only when a scan result exists and ear scan is
                // enabled; otherwise only the log runs.
                if (scanResult != null && enabled) {
                    LogUtil2.d(
                        "HearingEnhancementDetectingFragmentV2",
                        EarScanFilterDataSupplier(
                            scanResult,
                            1
                        )
                    )
                    HearingEnhancementRepository.getInstance().sendHearingData(
                        detecting.viewModel.productId, detecting.detectionId, scanResult.resultData
                    )
                    return
                }
                return
            }
        }
    }
}
