/*
 * Supplies the entry for the manual audio check: its tip string, its prompt image and the launch
 * of its check screen. getTitleTips looks up the whitelist config for the address held by
 * CheckCategoryManager. It picks the no_nc_model tip only when that config has a function block
 * whose noiseReductionMode is null or empty. startCheckView opens BaseManualActivity, passing the
 * device address and the name of DiagnosisAudioFragment as the route, and then logs the intent.
 */
package com.oplus.melody.diagnosis.manual.audiocheck

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import com.oplus.melody.R
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.diagnosis.manual.BaseManualActivity
import com.oplus.melody.diagnosis.manual.CheckCategoryManager
import com.oplus.melody.diagnosis.manual.widget.BaseCustomView
import app.devicecard4.WhitelistRepository

open class EarAudioCustomView : BaseCustomView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun getTitleTips(): Int {
        val configDTO: WhitelistConfigDTO? = WhitelistRepository.getInstance()
                .getConfigByName(CheckCategoryManager.getInstance().address)
        // A device with no config, or a config with no function block, falls back to the general
        // audio tip.
        if (configDTO == null || configDTO.function == null) {
            return R.string.melody_ui_ear_audio_check_tips
        }
        return if (configDTO.function.noiseReductionMode.isNullOrEmpty()) {
            R.string.melody_ui_ear_audio_check_no_nc_model_tips
        } else R.string.melody_ui_ear_audio_check_tips
    }

    override fun getPromptImage(): Int {
        return R.drawable.melody_ui_earphone_middle_image
    }

    override fun startCheckView() {
        val intent = Intent()
        intent.setClass(context, BaseManualActivity::class.java)
        intent.putExtra(
            "device_mac_info",
            CheckCategoryManager.getInstance().address
        )
        // The route is passed as the fragment's class name, taken from the class itself rather
        // than written out as text.
        intent.putExtra("route_class", DiagnosisAudioFragment::class.java.name)
        intent.addFlags(268435456)
        IntentUtil.startActivity(context, intent)
        LogUtils.debug(
            TAG,
            { EarAudioCustomView.describeIntent(intent) }
        )
    }

    companion object {
        /** The log line of startCheckView. */
        @JvmStatic
        fun describeEventBx(intent: Intent): String = describeIntent(intent)

        private const val TAG = "EarAudioCustomView"

        private fun describeIntent(intent: Intent): String {
            return "startCheckView intent = $intent"
        }
    }
}
