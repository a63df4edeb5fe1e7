/*
 * Prompt view for the box cover check that supplies a tips string and a prompt image. Its
 * startCheckView opens BaseManualActivity with the current device address and, under route_class,
 * the class name of DiagnosisBoxCoverFragment.
 */
package com.oplus.melody.diagnosis.manual.covercheck

import com.oplus.melody.R
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.BaseManualActivity
import com.oplus.melody.diagnosis.manual.CheckCategoryManager
import com.oplus.melody.diagnosis.manual.widget.BaseCustomView

open class BoxCoverCustomView : BaseCustomView {
    /**
     * The three constructors mirror the standard View ones, so the view can be built in code or
     * inflated from layout XML.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    companion object {
        /** The log line of startCheckView. */
        @JvmStatic
        fun describeStartCheckView(intent: android.content.Intent): String = "startCheckView intent = $intent"

        private const val TAG = "BoxCoverCustomView"
    }

    override fun startCheckView() {
        val intent = Intent()
        intent.setClass(context, BaseManualActivity::class.java)
        intent.putExtra("device_mac_info", CheckCategoryManager.getInstance().address)
        intent.putExtra("route_class", DiagnosisBoxCoverFragment::class.java.name)
        // Android needs this flag to start an activity from a context that is not an Activity, and
        // the view's context need not be one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        IntentUtil.startActivity(context, intent)
        LogUtil2.logD(TAG) { "startCheckView intent = $intent" }
    }

    override fun getTitleTips(): Int {
        return R.string.melody_ui_manual_electric_quantity_tips_accuracy
    }

    override fun getPromptImage(): Int {
        return R.drawable.melody_ui_diagnosis_earphone_out_box
    }
}
