/*
 * Dialog builder that sets a dark status bar at the mid-end performance level in both
 * constructors. Its with-methods set a title, message or button from resource ids and return the
 * same builder, so calls can be chained.
 */
package app.adapter

import android.content.Context
import android.content.DialogInterface
import app.performance.PerformanceLevel
import app.permission.ui.DialogBuilder

class MidEndView : DialogBuilder {

    constructor(context: Context) : super(context) {
        statusBarHelper.setDarkStatusBar(true, PerformanceLevel.MID_END)
    }

    constructor(context: Context, themeResId : Int) : super(context, themeResId) {
        statusBarHelper.setDarkStatusBar(true, PerformanceLevel.MID_END)
    }

    /** Lays the shown dialog's views out again, e.g. when its page starts again. */
    fun updateLayout() {
        refreshViews()
    }

    /**
     * Returning this keeps the chain typed as MidEndView, so its own methods stay reachable.
     */
    fun withTitle(titleId: Int): MidEndView {
        setTitle(titleId)
        return this
    }

    fun withMessage(messageId: Int): MidEndView {
        setMessage(messageId)
        return this
    }

    fun withPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?): MidEndView {
        setPositiveButton(textId, listener)
        return this
    }

    fun withNegativeButton(textId: Int, listener: DialogInterface.OnClickListener?): MidEndView {
        setNegativeButton(textId, listener)
        return this
    }
}
