/*
 * A preference built on COUIPreference with no default style attribute or style resource. It sets
 * the stock coui_preference layout in its constructor, before any view is bound. Binding defers to
 * the base class.
 */
package com.oplus.melody.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.coui.appcompat.preference.COUIPreference
import com.oplus.melody.R

class MelodyPreference(context: Context, attributeSet: AttributeSet?) : COUIPreference(context, attributeSet, 0, 0) {

    init {
        layoutResource = R.layout.coui_preference
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val textView: TextView = holder.findViewById(android.R.id.summary) as TextView
    }
}
