/*
 * Fills the views of whichever layout onPack chose, in the styling used on the models that
 * sendValue maps to DarwinCardPack. The Darwin and neck layouts share bindDeviceView, which shows
 * only the left battery; the TWS layout shows box, left and right slots through bindBattery. The
 * TWS and Darwin layouts add the noise row through bindNoiseGroup, where each button is shown as
 * active, as tappable to switch mode, or as disabled, depending on the connected and noiseEnabled
 * flags.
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

class DarwinCardPack(data: DeviceStatus?) : BaseCardPack(data) {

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
        val hasBatteryBox = bindBattery(data.boxBattery, data.boxCharging, "Box", dslCoder)
        val hasBatteryLeft = bindBattery(data.leftBattery, data.leftCharging, "Left", dslCoder)
        val hasBatteryRight = bindBattery(data.rightBattery, data.rightCharging, "Right", dslCoder)
        // or is the non-short-circuit Boolean infix; the container hides only when every slot
        // returned false, which needs a connected device reporting 0 or less for all three
        // batteries.
        dslCoder.setVisibility("twsBatteryContainer",
            if (hasBatteryBox or hasBatteryLeft or hasBatteryRight) View.VISIBLE
            else View.GONE
        )
        bindNoiseGroup(dslCoder, data)
    }

    override fun bindEmpty(dslCoder: DSLCoder) {
        // When basic functions are allowed and all permissions are granted, only spacing and title
        // size change and the open button hides. Otherwise the button shows, the title becomes a
        // prompt naming the app, and a tap anywhere on emptyContainer calls the provider's open
        // method.
        if (MelodyPreferences2.isBasicFunctionsAllowed() && PermissionUtils.isAllPermissionsGranted()) {
            dslCoder.setMarginTop("emptyImage", 151)
            dslCoder.setMarginTop("emptyTitle", 19)
            dslCoder.setTextViewTextSize("emptyTitle", 16)
            dslCoder.setVisibility("emptyBtnOpen", View.GONE)
        } else {
            dslCoder.setVisibility("emptyBtnOpen", View.VISIBLE)
            val context: Context = AppContext.context
            val title = context.getString(R.string.melody_card_widget_summary_1,
                DeviceUtils.getAppName(context))
            dslCoder.setTextViewText("emptyTitle", title)
            val clickEntity = ContentProviderClickEntity().also {
                it.uri = "content://com.oplus.melody.card.MelodyCardWidgetProvider"
                it.method = "melody_method_open"
            }
            dslCoder.setOnClickStartContentProvider("emptyContainer", clickEntity)
        }
    }

    /**
     * Binds Reduction, Close and Transparent in that order; the shared row hides only when all
     * three modes are null.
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
     * A null mode hides its button and returns false. Otherwise enable means data is present,
     * connected and noiseEnabled. The active mode gets the highlight text color, background and
     * active icon, and an inactive mode gets a click asking the provider to set it, leaving its
     * text and icon as the layout has them. With enable false, every mode gets grey text, the
     * closed background and disabled icons.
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
        // enable reads the pack's data rather than a parameter, so it is the same for every mode
        // within one pack.
        val enable = data != null && data.connected && data.noiseEnabled
        if (mode.modeSwitch && enable) {
            dslCoder.setTextColor(textId, "#2D40E9")
            dslCoder.setBackgroundResource(imageId, R.drawable.melody_card_bg_noise_bversation)
            dslCoder.setImageViewResource(imageId, when (noiseType) {
                "Close" -> R.drawable.melody_card_ic_close_bversation
                "Transparent" -> R.drawable.melody_card_ic_pass_bversation
                "Reduction" -> R.drawable.melody_card_ic_noise_bversation
                else -> R.drawable.melody_card_ic_noise_bversation
            })
        } else if (enable) {
            val clickEntity = ContentProviderClickEntity().also {
                it.uri = "content://com.oplus.melody.card.MelodyCardWidgetProvider"
                it.method = "melody_method_set_noise"
                // This branch runs only when enable is true, which implies data is non-null, so
                // data!! does not throw here. The provider receives the device id, modeType and
                // protocolIndex as strings.
                it.setParams("arg1", data!!.mDeviceId)
                it.setParams("arg2", "${mode.modeType}")
                it.setParams("arg3", "${mode.protocolIndex}")
            }
            dslCoder.setOnClickStartContentProvider(containerId, clickEntity)
        } else {
            dslCoder.setTextColor(textId, "#ACACAC")
            dslCoder.setBackgroundResource(imageId, R.drawable.melody_card_bg_noise_close)
            dslCoder.setImageViewResource(imageId, when (noiseType) {
                "Close" -> R.drawable.melody_card_ic_close_disabled_bversation
                "Transparent" -> R.drawable.melody_card_ic_pass_disabled_bversation
                "Reduction" -> R.drawable.melody_card_ic_noise_disabled_bversation
                else -> R.drawable.melody_card_ic_noise_disabled_bversation
            })
        }
        return true
    }

    /**
     * Connected with battery > 0 shows "N%", plus the charging icon when charging, and returns
     * true. Connected with 0 or less hides the slot and returns false. Not connected shows "--"
     * and returns true, so a disconnected device keeps all three slots visible. Example: connected
     * with box 0 and left 80 hides box and shows "80%" for left.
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
         * Shows the image, the title and the left battery only. Connected with leftBattery 15 sets
         * the tint (level ≤ 20), progress 15 and text "15%". With 0 or a disconnected device,
         * progress and text go INVISIBLE and keep their space, while the charging icon goes GONE.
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
