/*
 * Decides how a discovery card shows earbud and case battery levels across three group views: a
 * main group on its own, or a left group and a box group side by side. updateBatteryState first
 * pushes night mode, battery visibility and optional text size and colors from the state resource
 * into all three groups. It then reads levels and charging flags from the talbeRix and picks a
 * layout from the whitelist config, which levels are positive and which image or video files
 * resolve. It shows one arrangement, calls applyLayout on every group and returns bit flags
 * describing the choice. The other overrides pass one call on to all three groups.
 */
package com.oplus.melody.app.discovery

import com.oplus.melody.R
import android.content.Context
import android.view.View
import cardstate.CardStateBase
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.zipdata.MelodyResourceDO
import app.settings.resource.ConnectedState
import app.action.LogMessageSupplier
import app.ai.helpers.ZipConfigUtils
import visibility.ViewVisibilityUtils
import app.devicecard4.WhitelistRepository
import app.qualifier.AcLog
import java.io.File

/**
 * Each group is built from rootView with its own view id, and the class keeps no other state, so
 * every override acts on the same three objects.
 */
class DiscoveryBatteryGroupDefaultImpl(rootView: View) : CardStateBase() {

    val mainGroup = BatteryGroupView(R.id.melody_ui_battery_group_main, rootView)
    val leftGroup = BatteryGroupView(R.id.melody_ui_battery_group_left, rootView)
    val boxGroup = BatteryGroupView(R.id.melody_ui_battery_group_box, rootView)

    /**
     * Builds a new list on every call, ordered left, box, main; the entries are typed nullable.
     */
    override fun getViews(): MutableList<View?> {
        return mutableListOf(leftGroup.rootView, boxGroup.rootView, mainGroup.rootView)
    }

    /**
     * INVISIBLE keeps each image's layout space, unlike GONE; the safe calls skip groups whose
     * image view is null.
     */
    override fun hideImages() {
        leftGroup.imageView?.visibility = View.INVISIBLE
        boxGroup.imageView?.visibility = View.INVISIBLE
        mainGroup.imageView?.visibility = View.INVISIBLE
    }

    override fun resetGroups() {
        leftGroup.reset()
        boxGroup.reset()
        mainGroup.reset()
    }

    override fun setShowBattery(showBattery: Boolean) {
        leftGroup.setShowBattery(showBattery)
        boxGroup.setShowBattery(showBattery)
        mainGroup.setShowBattery(showBattery)
    }

    /**
     * All three image views receive the same text, including groups that are currently hidden.
     */
    override fun setText(text: String?) {
        ViewVisibilityUtils.showWithText(leftGroup.imageView, text)
        ViewVisibilityUtils.showWithText(boxGroup.imageView, text)
        ViewVisibilityUtils.showWithText(mainGroup.imageView, text)
    }

    override fun recycleGroups() {
        leftGroup.recycle()
        boxGroup.recycle()
        mainGroup.recycle()
    }

    /**
     * Returns bit flags: 2 when only the main group is shown, otherwise 0; 4 is added when
     * resetLeft or showStateImage is set; 8 is added when resetBox is set. Example: all three
     * levels positive, no foreground animation, no video, a resolvable box image and no state
     * image gives left plus box with resetLeft, so 0 or 4 = 4. If a foreground animation resolves
     * instead, only resetBox is set, giving 8.
     */
    override fun updateBatteryState(
        context: Context,
        talbeRix: DiscoveryTalbeRix,
        zipConfig: DiscoveryResult,
        stateRes: ConnectedState?,
        nightMode: Boolean
    ): Int {
        // Assigned only once, after the layout branches, from showMainOnly.
        val flag: Int
        val defaultVideoRes: MelodyResourceDO? = zipConfig.videoRes
        // A video with a start time and no background color lets the groups be laid out around it
        val hasVideoFile = AcLog.resolveFile(context, defaultVideoRes, zipConfig.rootPath) != null
        // Only checks that a start time exists; its value is not used here.
        val hasStartTime = (stateRes?.startTime != null)
        val hasBackgroundColor = (defaultVideoRes?.backgroundColor != null)

        // Requests the image area of the card to be shown
        val showStateImage = stateRes?.showImageRes ?: false
        // Controls whether earphone images are displayed
        val showEarphoneImage = stateRes?.showEarphoneImageRes ?: true
        // Controls whether batteries are displayed
        val showBattery = stateRes?.showBatteryRes ?: true

        // Apply night mode for all groups
        leftGroup.nightMode = nightMode
        boxGroup.nightMode = nightMode
        mainGroup.nightMode = nightMode

        // Show or hide the battery indicators
        leftGroup.setVisible(showBattery)
        boxGroup.setVisible(showBattery)
        mainGroup.setVisible(showBattery)

        // Runs only when batteriesRes is present; each style value is copied to all three groups
        // only when it resolves, otherwise the groups keep whatever value they already hold.
        stateRes?.batteriesRes?.let {
            LogUtil2.logDebug("DiscoveryBatteryGroupDefaultImpl", BatteryLogSupplier(it, 0))
            val textSizePixels = ZipConfigUtils.toPixel(context, 0, it.textSize)
            // A result of zero or less is treated as unset, so the groups keep their current text
            // size.
            if (textSizePixels > 0) {
                leftGroup.textSize = textSizePixels
                boxGroup.textSize = textSizePixels
                mainGroup.textSize = textSizePixels
            }
            val textColor = ZipConfigUtils.getColor(context, it.textColor, it.textColorNight)
            if (textColor != null) {
                leftGroup.textColor = textColor.toInt()
                boxGroup.textColor = textColor.toInt()
                mainGroup.textColor = textColor.toInt()
            }
            val backgroundColor =
                ZipConfigUtils.getColor(context, it.backgroundColor, it.backgroundColorNight)
            if (backgroundColor != null) {
                leftGroup.backgroundColor = backgroundColor.toInt()
                boxGroup.backgroundColor = backgroundColor.toInt()
                mainGroup.backgroundColor = backgroundColor.toInt()
            }
            val foregroundColor =
                ZipConfigUtils.getColor(context, it.foregroundColor, it.foregroundColorNight)
            if (foregroundColor != null) {
                leftGroup.foregroundColor = foregroundColor.toInt()
                boxGroup.foregroundColor = foregroundColor.toInt()
                mainGroup.foregroundColor = foregroundColor.toInt()
            }
        }

        // We read battery levels and charging states from the talbeRix
        val leftBat = talbeRix.leftBattery
        val rightBat = talbeRix.rightBattery
        val boxBat = talbeRix.boxBattery
        val leftCharging = talbeRix.isLeftCharging
        val rightCharging = talbeRix.isRightCharging
        val boxCharging = talbeRix.isBoxCharging

        // A level of zero or less counts as unknown, so all three must be strictly positive.
        // Example: left=40, right=0, box=90 gives false.
        val hasAllInfo = (leftBat > 0 && rightBat > 0 && boxBat > 0)
        var showMainOnly = false
        var resetLeft = false
        var resetBox = false

        // Used only in debug logging; the device id is masked before it is logged.
        val batteryDetails =
            " Battery[left=$leftBat|$leftCharging right=$rightBat|$rightCharging box=$boxBat|$boxCharging] addr=" + LogUtil2.maskAddress(
                talbeRix.id
            )
        val config =
            WhitelistRepository.getInstance().matchConfig(talbeRix.productId, talbeRix.name)
        // No config, or one that fails validation, takes the generic layouts; a valid config takes
        // the single-image whitelisted path.
        if (config == null || !BooleanUtils.isValidConfig(config)) {
            // The fallback drawable depends on the config type even when the config failed
            // validation, so a present but invalid config can still pick the special variant.
            val defaultEarbudsRes =
                if (config != null && BooleanUtils.isSpecialType(config.type)) R.drawable.melody_common_default_earphones_s else R.drawable.melody_common_default_earphones
            // The split layout is used when all levels are known, or when a video with a start
            // time and no background color is present. In that case missing levels are still
            // passed on: left=50, right=0, box=80 with such a video lands here and right is shown
            // as 0.
            if (hasAllInfo || (hasVideoFile && hasStartTime && !hasBackgroundColor)) {
                // Buds and box shown in separate groups
                LogUtil2.logDebug("DiscoveryBatteryGroupDefaultImpl", ControllerRegistry(batteryDetails, 0))
                val fgAnim =
                    AcLog.resolveFile(context, stateRes?.fgAnimRes, zipConfig.rootPath)
                // With a foreground animation, no images are set on either group; only resetBox is
                // raised and resetLeft stays false.
                if (fgAnim != null) {
                    boxGroup.updateBuds(0, false, false, boxBat, boxCharging, true, 0, false, false)
                    leftGroup.updateBuds(leftBat, leftCharging, true, 0, false, false, rightBat, rightCharging, true)
                    resetBox = true
                } else if (hasVideoFile && hasStartTime && !showStateImage) {
                    leftGroup.updateBuds(leftBat, leftCharging, true, 0, false, false, rightBat, rightCharging, true)
                    boxGroup.updateBuds(0, false, false, boxBat, boxCharging, true, 0, false, false)
                } else {
                    // A box image that resolves keeps the split layout; otherwise the buds
                    // collapse into the main group and the box level is not shown.
                    if (stateRes != null && AcLog.resolveFile(context, stateRes.boxImageRes, zipConfig.rootPath) != null) {
                        // We have a box image to show
                        if (showEarphoneImage) {
                            leftGroup.setImageRes(stateRes.budsImageRes, zipConfig, defaultEarbudsRes)
                        }

                        leftGroup.updateBuds(leftBat, leftCharging, true, 0, false, false, rightBat, rightCharging, true)

                        if (showEarphoneImage) {
                            boxGroup.setImageRes(stateRes.boxImageRes, zipConfig, 0)
                        }
                        boxGroup.updateBuds(0, false, false, boxBat, boxCharging, true, 0, false, false)
                    } else {
                        // no box image found => just show main
                        if (showEarphoneImage) {
                            mainGroup.clearImage()
                            mainGroup.imageView.setImageResource(defaultEarbudsRes)
                        }
                        mainGroup.updateBuds(leftBat, leftCharging, true, 0, false, false, rightBat, rightCharging, true)
                        showMainOnly = true
                    }
                    // Set for both the box-image and main-only outcomes of this else branch.
                    resetLeft = true
                }
            } else {
                // Checked in order: box plus one bud, box only, both buds without box, one bud,
                // and none. Example: left=0, right=60, box=70 matches the first case, shows the
                // right bud's values and passes BudSideOption(false).
                if (boxBat > 0 && (leftBat > 0 || rightBat > 0)) {
                    // Box and a single bud
                    LogUtil2.logDebug("DiscoveryBatteryGroupDefaultImpl", LogMessageSupplier(batteryDetails, 20))
                    if (stateRes != null && AcLog.resolveFile(context, stateRes.boxImageRes, zipConfig.rootPath) != null) {
                        if (showEarphoneImage) {
                            boxGroup.setImageRes(stateRes.boxImageRes, zipConfig, 0)
                        }
                        boxGroup.updateSingle(0, false, boxBat, boxCharging, 0, false)
                        val budsImgPath = AcLog.resolveFile(context, stateRes.budsImageRes, zipConfig.rootPath)
                        if (showEarphoneImage) {
                            // The resolved buds path may be null; it is passed along with the
                            // default drawable and the side flag.
                            leftGroup.setBudsImage(budsImgPath, defaultEarbudsRes, BudSideOption(leftBat > 0))
                        }
                        if (leftBat > 0) {
                            leftGroup.updateSingle(0, false, leftBat, leftCharging, 0, false)
                        } else {
                            leftGroup.updateSingle(0, false, rightBat, rightCharging, 0, false)
                        }
                    } else {
                        if (showEarphoneImage) {
                            mainGroup.setBudsImage(null, defaultEarbudsRes, BudSideOption(leftBat > 0))
                        }
                        if (leftBat > 0) {
                            mainGroup.updateSingle(0, false, leftBat, leftCharging, 0, false)
                        } else {
                            mainGroup.updateSingle(0, false, rightBat, rightCharging, 0, false)
                        }
                        showMainOnly = true
                    }
                } else if (boxBat > 0) {
                    // Show only box
                    LogUtil2.logDebug("DiscoveryBatteryGroupDefaultImpl", DeviceCommandTask(batteryDetails, 1))
                    if (showEarphoneImage) {
                        if (stateRes != null && AcLog.resolveFile(context, stateRes.boxImageRes, zipConfig.rootPath) != null) {
                            mainGroup.setImageRes(stateRes.boxImageRes, zipConfig, 0)
                        } else {
                            mainGroup.clearImage()
                            mainGroup.imageView.setImageResource(defaultEarbudsRes)
                        }
                    }
                    mainGroup.updateSingle(0, false, boxBat, boxCharging, 0, false)
                    showMainOnly = true
                } else if (leftBat > 0 && rightBat > 0) {
                    // Show buds only
                    LogUtil2.logDebug("DiscoveryBatteryGroupDefaultImpl", ControllerRegistry(batteryDetails, 1))
                    // The buds image is resolved only when the resource is declared; otherwise
                    // null is passed together with the default drawable.
                    var budsPath: File? = null
                    if (stateRes != null && stateRes.budsImageRes != null) {
                        budsPath = AcLog.resolveFile(context, stateRes.budsImageRes, zipConfig.rootPath)
                    }
                    if (showEarphoneImage) {
                        mainGroup.setBudsImage(budsPath, defaultEarbudsRes, null)
                    }
                    mainGroup.updateSingle(leftBat, leftCharging, 0, false, rightBat, rightCharging)
                    showMainOnly = true
                } else if (leftBat > 0 || rightBat > 0) {
                    // Show single bud only
                    LogUtil2.logDebug("DiscoveryBatteryGroupDefaultImpl", LogMessageSupplier(batteryDetails, 21))
                    var budsPath: File? = null
                    if (stateRes != null && stateRes.budsImageRes != null) {
                        budsPath = AcLog.resolveFile(context, stateRes.budsImageRes, zipConfig.rootPath)
                    }
                    if (showEarphoneImage) {
                        mainGroup.setBudsImage(budsPath, defaultEarbudsRes, BudSideOption(leftBat > 0))
                    }
                    if (leftBat > 0) {
                        mainGroup.updateSingle(0, false, leftBat, leftCharging, 0, false)
                    } else {
                        mainGroup.updateSingle(0, false, rightBat, rightCharging, 0, false)
                    }
                    showMainOnly = true
                } else {
                    // No battery level known
                    LogUtil2.logDebug("DiscoveryBatteryGroupDefaultImpl", DeviceCommandTask(batteryDetails, 2))
                    var budsPath: File? = null
                    if (stateRes != null && stateRes.budsImageRes != null) {
                        budsPath = AcLog.resolveFile(context, stateRes.budsImageRes, zipConfig.rootPath)
                    }
                    if (showEarphoneImage) {
                        mainGroup.setBudsImage(budsPath, defaultEarbudsRes, null)
                    }
                    // No level is positive, yet updateBuds still receives the raw left and right
                    // values, which are zero or negative.
                    mainGroup.updateBuds(leftBat, leftCharging, true, 0, false, false, rightBat, rightCharging, true)
                    showMainOnly = true
                }
                // Every generic non-split outcome raises resetLeft, so bit 4 is always present in
                // these results.
                resetLeft = true
            }
        } else {
            // whitelisted device
            val defaultEarbudsRes = if ("S" == config.type) R.drawable.melody_common_default_single_s else R.drawable.melody_common_default_whitelist_earphones
            var fgRes: MelodyResourceDO? = null
            if (stateRes != null) {
                fgRes = stateRes.imageRes
            }
            // Uses imageRes, a different field from budsImageRes and boxImageRes, and it is not
            // checked with resolveFile before use.
            if (fgRes != null) {
                mainGroup.setImageRes(fgRes, zipConfig, defaultEarbudsRes)
            } else {
                mainGroup.clearImage()
                mainGroup.imageView.setImageResource(defaultEarbudsRes)
            }
            LogUtil2.logDebug("DiscoveryBatteryGroupDefaultImpl", DeviceCommandTask(batteryDetails, 0))
            // Only the left level and charging flag are shown; the right and box values are not
            // used in this branch.
            mainGroup.updateSingle(0, false, leftBat, leftCharging, 0, false)
            showMainOnly = true
            resetLeft = true
        }

        // Decide which group is visible
        if (showMainOnly) {
            ViewVisibilityUtils.showWithText(mainGroup.rootView, null)
            ViewVisibilityUtils.hideView(leftGroup.rootView)
            ViewVisibilityUtils.hideView(boxGroup.rootView)
        } else {
            ViewVisibilityUtils.hideView(mainGroup.rootView)
            ViewVisibilityUtils.showWithText(leftGroup.rootView, null)
            ViewVisibilityUtils.showWithText(boxGroup.rootView, null)
        }

        // Layout is applied to all three groups, including the hidden ones, after visibility has
        // been settled.
        leftGroup.applyLayout()
        boxGroup.applyLayout()
        mainGroup.applyLayout()

        if (showMainOnly) {
            flag = 2
        } else {
            flag = 0
        }
        // A requested state image adds bit 4 even when no reset was made.
        val resultFlag = if (resetLeft || showStateImage) {
            flag or 4
        } else {
            flag
        }
        return if (resetBox) {
            resultFlag or 8
        } else {
            resultFlag
        }
    }

}
