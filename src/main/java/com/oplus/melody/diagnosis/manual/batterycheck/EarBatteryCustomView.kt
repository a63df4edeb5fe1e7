/*
 * Supplies the entry for the manual battery check. It has a fixed tip string and the shared
 * earphone image. Its launcher opens BaseManualActivity with the current device address and the
 * class name of DiagnosisBatteryFragment as the route, then logs the intent through
 * describeIntent.
 */
package com.oplus.melody.diagnosis.manual.batterycheck

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import com.oplus.melody.R
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.diagnosis.manual.BaseManualActivity
import com.oplus.melody.diagnosis.manual.CheckCategoryManager
import com.oplus.melody.diagnosis.manual.widget.BaseCustomView

open class EarBatteryCustomView : BaseCustomView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun getTitleTips(): Int {
        return R.string.melody_ui_ear_battery_check_tips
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
        // The extras are the same as in the audio check view; only the route_class value differs,
        // and it selects the battery fragment.
        intent.putExtra("route_class", DiagnosisBatteryFragment::class.java.name)
        intent.addFlags(268435456)
        IntentUtil.startActivity(context, intent)
        LogUtils.debug(TAG, { describeIntent(intent) })
    }

    companion object {
        private const val TAG = "EarBatteryCustomView"

        /**
         * This is public and static so that code outside the class can build the same log line; it
         * only formats the intent's string form.
         */
        @JvmStatic fun describeIntent(intent: Intent): String {
            return "startCheckView intent = $intent"
        }
    }
}
