/*
 * Lets a title be set by string resource before the category is attached; the id is held in
 * pendingTitleRes and replayed from onAttached.
 */
package com.oplus.melody.common.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.annotation.StringRes
import com.coui.appcompat.preference.COUIPreferenceCategory

class MelodyCOUIPreferenceCategory(
    context: Context,
    attrs: AttributeSet? = null
) : COUIPreferenceCategory(context, attrs) {
    private var attached = false
    private var pendingTitleRes: Int? = null

    fun setTitleRes(@StringRes titleRes: Int) {
        if (!attached) {
            pendingTitleRes = titleRes
        } else if (titleRes == 0) {
            if (!TextUtils.equals(null, title)) {
                title = null
                notifyChanged()
            }
            pendingTitleRes = null
        } else {
            val newTitle = context.getString(titleRes)
            // Comparing first skips notifyChanged when the text is unchanged.
            if (!TextUtils.equals(newTitle, title)) {
                title = newTitle
                notifyChanged()
            }
            pendingTitleRes = null
        }
    }

    override fun onAttached() {
        super.onAttached()
        attached = true
        pendingTitleRes?.let(::setTitleRes)
    }

    override fun onDetached() {
        attached = false
        super.onDetached()
    }
}
