/*
 * Disconnect row whose only state is visible. Each bind applies it by showing the row or by making
 * it invisible while it keeps its space.
 */
package com.oplus.melody.onespace.items

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.PreferenceViewHolder
import com.oplus.melody.R

class OneSpaceDisconnectPreference : BaseOneSpacePreference {
    /**
     * The JVM name keeps this setter from clashing with Preference.setVisible.
     */
    @set:JvmName("setRowVisible")
    var visible: Boolean = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initLayout() {
        setLayoutResource(R.layout.melody_ui_one_space_disconect_preference_v)

    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Changing visible has no effect until the row is rebound, which notifyChanged triggers.
        holder.itemView.visibility = if (visible) View.VISIBLE else View.INVISIBLE

    }

    /** Public so the list fragment can rebind the row after [visible] changed. */
    public override fun notifyChanged() {
        super.notifyChanged()
    }
}
