package com.oplus.melody.ui.component.detail.headmotion

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.coui.appcompat.preference.COUISwitchPreference

/** The head motion switch with a "try" action: a tap on the try action goes to [tryClickListener]. */
class HeadMotionSwitchWithTryPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : COUISwitchPreference(context, attrs) {
    var tryClickListener: View.OnClickListener? = null
}
