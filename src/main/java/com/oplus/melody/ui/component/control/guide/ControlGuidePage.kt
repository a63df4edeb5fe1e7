package com.oplus.melody.ui.component.control.guide

import guidedialog.GuideDialogController

/**
 * One page of the control guide sheet; its dismiss listener leads to the sheet's controller
 * (DispatchRunnable(16) re-shows or dismisses through it).
 */
class ControlGuidePage {
    @JvmField
    var dismissListener: DismissListener? = null

    class DismissListener(@JvmField val `this$0`: GuideDialogController)
}
