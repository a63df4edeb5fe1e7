/*
 * Provides the prompt image and title text for the wear-control diagnosis card. When the check is
 * started, it opens BaseManualActivity in a new task and passes two extras: the device address
 * held by CheckCategoryManager, and the class name of DiagnosisWearControlFragment.
 */
package com.oplus.melody.diagnosis.manual.wearcheck

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import com.oplus.melody.R
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.BaseManualActivity
import com.oplus.melody.diagnosis.manual.CheckCategoryManager
import com.oplus.melody.diagnosis.manual.widget.BaseCustomView

class EarWearControlCustomView : BaseCustomView {
    override fun getPromptImage(): Int =
        R.drawable.melody_diagnosis_prompt_ear
    override fun getTitleTips(): Int =
        R.string.melody_diagnosis_wear_control_tips

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: android.util.AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: android.util.AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The intent names BaseManualActivity directly, and the fragment is passed by its fully
     * qualified class name under "route_class" rather than as an instance.
     */
    override fun startCheckView() {
        val intent = android.content.Intent()
        intent.setClass(context, BaseManualActivity::class.java)
        intent.putExtra("device_mac_info", CheckCategoryManager.getInstance().getAddress())
        intent.putExtra("route_class", DiagnosisWearControlFragment::class.java.name)
        // A view's context need not be an Activity, and Android requires this flag when an
        // activity is started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        IntentUtil.startActivity(context, intent)
        LogUtil2.debugLazy(TAG) { buildStartCheckViewLog(intent) }
    }

    companion object {
        private const val TAG = "EarWearControlCustomView"

        /** The log line of startCheckView. */
        @JvmStatic
        fun describeStartCheckView(intent: android.content.Intent): String = buildStartCheckViewLog(intent)

        private fun buildStartCheckViewLog(intent: android.content.Intent): String {
            return "startCheckView intent = $intent"
        }

    }

}
