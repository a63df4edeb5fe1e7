/*
 * Fills the views of whichever layout onPack chose, in the styling used on every model that
 * sendValue does not map to DarwinCardPack. The Darwin and neck layouts share bindDeviceView and
 * show a single battery taken from the left side. The TWS layout counts how many of the box, left
 * and right slots are visible to set its padding. The TWS and Darwin layouts add the noise row via
 * bindNoiseGroup, whose buttons are active, tappable to switch mode, or disabled.
 */
package card.widget

import android.content.Context
import android.view.View
import app.ai.helpers.MelodyPreferences2
import com.oplus.melody.R
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.PermissionUtils
import com.oplus.smartenginehelper.dsl.DSLCoder
import com.oplus.smartenginehelper.entity.ContentProviderClickEntity

class TwsCardPack(data: DeviceStatus?) : BaseCardPack(data) {

    override fun bindDarwin(dslCoder: DSLCoder) {
        val data = this.data ?: return
        bindDeviceView(
            dslCoder, data,
            "darwinImage",
            "darwinTitle",
            "darwinBatteryText",
            "darwinBatteryProgress",
            "darwinBatteryCharging"
        )
        bindNoiseGroup(dslCoder, data)
    }

    override fun bindNeck(dslCoder: DSLCoder) {
        val data = this.data ?: return
        bindDeviceView(
            dslCoder, data,
            "neckImage",
            "neckTitle",
            "neckBatteryText",
            "neckBatteryProgress",
            "neckBatteryCharging"
        )
    }

    override fun bindTws(dslCoder: DSLCoder) {
        val data = this.data ?: return
        dslCoder.setImageViewResource("twsImage", data.productImageSrc)
        dslCoder.setTextViewText("twsTitle", data.deviceName)
        if (data.deviceName.length > 27) {
            dslCoder.setTextViewTextSize("twsTitle", 19)
        }
        // depCount is the number of visible battery slots. Connected with box 0, left 80 and right
        // 75 gives 2, which adds 48 of start and end padding; 1 or 3 slots keep the layout's
        // padding. A disconnected device always gives 3, because each slot shows "--".
        var depCount = 0
        if (bindBattery(data.boxBattery, data.boxCharging, "Box", dslCoder)) {
            depCount++
        }
        if (bindBattery(data.leftBattery, data.leftCharging, "Left", dslCoder)) {
            depCount++
        }
        if (bindBattery(data.rightBattery, data.rightCharging, "Right", dslCoder)) {
            depCount++
        }
        // The container hides only for a connected device reporting 0 or less for all three
        // batteries.
        if (depCount > 0) {
            dslCoder.setVisibility("twsBatteryContainer", View.VISIBLE)
            if (depCount == 2) {
                dslCoder.setPaddingStart("twsBatteryContainer", 48)
                dslCoder.setPaddingEnd("twsBatteryContainer", 48)
            }
        } else {
            dslCoder.setVisibility("twsBatteryContainer", View.GONE)
        }
        bindNoiseGroup(dslCoder, data)
    }

    override fun bindEmpty(dslCoder: DSLCoder) {
        val context: Context = AppContext.context
        // When allowed and permitted, the title shows the summary_2 text, and both the summary and
        // the open button hide. Otherwise the summary becomes a prompt naming the app, and only
        // emptyBtnOpen gets the open click; this branch does not set the button's visibility.
        if (MelodyPreferences2.isBasicFunctionsAllowed() && PermissionUtils.isAllPermissionsGranted()) {
            dslCoder.setMarginTop("emptyImage", 141)
            dslCoder.setMarginTop("emptyTitle", 0)

            val title: String = context.getString(R.string.melody_card_widget_summary_2)
            dslCoder.setTextViewText("emptyTitle", title)
            dslCoder.setVisibility("emptySummary", View.GONE)
            dslCoder.setVisibility("emptyBtnOpen", View.GONE)
        } else {
            val title = context.getString(R.string.melody_card_widget_summary_1,
                DeviceUtils.getAppName(context))
            dslCoder.setTextViewText("emptySummary", title)

            val clickEntity = ContentProviderClickEntity().also {
                it.uri = "content://com.oplus.melody.card.MelodyCardWidgetProvider"
                it.method = "melody_method_open"
            }
            dslCoder.setOnClickStartContentProvider("emptyBtnOpen", clickEntity)
        }
    }

    /**
     * Same binding order as in DarwinCardPack: Reduction, Close, Transparent. The row hides only
     * if all three modes are null.
     */
    private fun bindNoiseGroup(dslCoder: DSLCoder, data: DeviceStatus) {
        val hasNoiseReduction = bindNoise(data.noiseReduction, "Reduction", dslCoder)
        val hasNoiseClose = bindNoise(data.noiseClose, "Close", dslCoder)
        val hasNoiseTransparent = bindNoise(data.noiseTransparent, "Transparent", dslCoder)
        dslCoder.setVisibility("twsNoiseContainer",
            if (hasNoiseClose or hasNoiseTransparent or hasNoiseReduction) View.VISIBLE
            else View.GONE
        )
    }

    /**
     * A null mode hides its button and returns false. For a connected device with noise enabled,
     * the active mode only swaps in its active icon, and an inactive mode gets a click to the
     * provider's set-noise method. Otherwise the text turns grey and the plain icon is shown.
     * Unlike in DarwinCardPack, no branch sets a background.
     */
    private fun bindNoise(
        mode: NoiseControlMode?,
        noiseType: String,
        dslCoder: DSLCoder,
    ): Boolean {
        val containerId = "twsNoise${noiseType}Container"
        if (mode == null) {
            dslCoder.setVisibility(containerId, View.GONE)
            return false
        }
        dslCoder.setVisibility(containerId, View.VISIBLE)
        val textId = "twsNoise${noiseType}Text"
        val imageId = "twsNoise${noiseType}Image"
        // enable is computed from the pack's data, so every mode of one pack shares it.
        val enable = data != null && data.connected && data.noiseEnabled
        if (mode.modeSwitch && enable) {
            dslCoder.setImageViewResource(imageId, when (noiseType) {
                "Close" -> R.drawable.melody_card_ic_close_active
                "Transparent" -> R.drawable.melody_card_ic_pass_active
                "Reduction" -> R.drawable.melody_card_ic_noise_active
                else -> R.drawable.melody_card_ic_noise_active
            })
        } else if (enable) {
            val clickEntity = ContentProviderClickEntity().also {
                it.uri = "content://com.oplus.melody.card.MelodyCardWidgetProvider"
                it.method = "melody_method_set_noise"
                // Reached only when enable is true, which requires non-null data, so data!! holds.
                // The mode values are passed as decimal strings.
                it.setParams("arg1", data!!.mDeviceId)
                it.setParams("arg2", "${mode.modeType}")
                it.setParams("arg3", "${mode.protocolIndex}")
            }
            dslCoder.setOnClickStartContentProvider(containerId, clickEntity)
        } else {
            dslCoder.setTextColor(textId, "#ACACAC")
            dslCoder.setImageViewResource(imageId, when (noiseType) {
                "Close" -> R.drawable.melody_card_ic_close
                "Transparent" -> R.drawable.melody_card_ic_pass
                "Reduction" -> R.drawable.melody_card_ic_noise
                else -> R.drawable.melody_card_ic_noise
            })
        }
        return true
    }

    /**
     * Returns whether the slot is visible. Connected with battery > 0 shows "N%" and the charging
     * icon when charging; connected with 0 or less hides the slot. A disconnected device shows
     * "--", and the slot counts as visible.
     */
    private fun bindBattery(
        battery: Int,
        charging: Boolean,
        batteryType: String,
        dslCoder: DSLCoder,
    ): Boolean {
        val batteryContainerId = "twsBattery${batteryType}Container"
        val batteryTextId = "twsBattery${batteryType}Text"
        val batteryChargingId = "twsBattery${batteryType}Charging"
        if (data != null && data.connected) {
            return if (battery > 0) {
                dslCoder.setVisibility(batteryContainerId, View.VISIBLE)
                dslCoder.setTextViewText(batteryTextId, "$battery%")
                dslCoder.setVisibility(batteryChargingId,
                    if (charging) View.VISIBLE
                    else View.GONE
                )
                true
            } else {
                dslCoder.setVisibility(batteryContainerId, View.GONE)
                false
            }
        }
        dslCoder.setVisibility(batteryContainerId, View.VISIBLE)
        dslCoder.setTextViewText(batteryTextId, "--")
        return true
    }

    companion object {
        /**
         * Uses only leftBattery and leftCharging. Connected with leftBattery 20 applies the tint
         * (≤ 20), sets progress 20 and shows "20%"; at 21 no tint call is made. A level of 0 or a
         * disconnected device makes progress and text INVISIBLE and the charging icon GONE.
         */
        private fun bindDeviceView(
            dslCoder: DSLCoder, data: DeviceStatus,
            imageViewId: String,
            titleViewId: String,
            batteryTextViewId: String,
            batteryProgressViewId: String,
            batteryChargingViewId: String,
        ) {
            dslCoder.setImageViewResource(imageViewId, data.productImageSrc)
            dslCoder.setTextViewText(titleViewId, data.deviceName)
            if (data.deviceName.length > 27) {
                dslCoder.setTextViewTextSize(titleViewId, 19)
            }

            if (data.leftBattery > 0 && data.connected) {
                if (data.leftBattery <= 20) {
                    dslCoder.setProgressTint(batteryProgressViewId, "#EC3E50")
                }
                dslCoder.setProgress(batteryProgressViewId, data.leftBattery)
                dslCoder.setVisibility(batteryProgressViewId, View.VISIBLE)
                dslCoder.setTextViewText(batteryTextViewId, "${data.leftBattery}%")
                dslCoder.setVisibility(batteryChargingViewId,
                    if (data.leftCharging) View.VISIBLE
                    else View.GONE
                )
                dslCoder.setVisibility(batteryTextViewId, View.VISIBLE)
            } else {
                dslCoder.setVisibility(batteryProgressViewId, View.INVISIBLE)
                dslCoder.setVisibility(batteryTextViewId, View.INVISIBLE)
                dslCoder.setVisibility(batteryChargingViewId, View.GONE)
            }
        }
    }
}
