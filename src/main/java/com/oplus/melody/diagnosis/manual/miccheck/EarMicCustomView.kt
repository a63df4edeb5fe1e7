/*
 * Provides the ear-hole microphone entry for the manual check screen. It supplies a prompt image
 * and a title to the base view, and on start it opens BaseManualActivity, which is told the
 * current device address and routed to DiagnosisMicFragment.
 */
package com.oplus.melody.diagnosis.manual.miccheck

import com.oplus.melody.R
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.BaseManualActivity
import com.oplus.melody.diagnosis.manual.CheckCategoryManager
import com.oplus.melody.diagnosis.manual.widget.BaseCustomView

class EarMicCustomView : BaseCustomView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun getPromptImage(): Int = R.drawable.oplus_melody_dm_ear_hole_mic

    override fun getTitleTips(): Int = R.string.melody_ui_manual_ear_hole_mic

    /**
     * Passes the address and the fragment class name as extras; the route is the fully qualified
     * class name, not a simple name.
     */
    override fun startCheckView() {
        val intent = Intent().apply {
            setClass(context, BaseManualActivity::class.java)
            putExtra(
                "device_mac_info",
                CheckCategoryManager.getInstance().address
            )
            putExtra(
                "route_class",
                DiagnosisMicFragment::class.java.name
            )
            // A view's context may not be an Activity, and starting an activity from a
            // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        IntentUtil.startActivity(context, intent)
        // Logs only after the launch request has been handed to IntentUtil.
        LogUtil2.log(TAG) { "startCheckView intent = $intent" }
    }

    companion object {
        /** The log line of startCheckView. */
        @JvmStatic
        fun describeEventForeground(intent: android.content.Intent): String = "startCheckView intent = $intent"

        private const val TAG: String = "EarMicCustomView"
    }
}
