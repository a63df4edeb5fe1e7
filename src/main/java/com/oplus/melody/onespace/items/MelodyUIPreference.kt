/*
 * Preference that reads its title and summary text colors from XML attributes and applies them to
 * the title and summary views on every bind.
 */
package com.oplus.melody.onespace.items

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import app.startup.IdResources

class MelodyUIPreference(context: Context, attrs: AttributeSet?) : BaseOneSpacePreference(context, attrs) {
    private var summaryColor: Int? = null
    private var titleColor: Int? = null

    init {
        if (attrs != null) {
            // Index 1 of the styled array gives the title color and index 0 the summary color,
            // each defaulting to 0 when unset. With no attrs both stay null, and onBindViewHolder
            // leaves the default text colors alone.
            val attributes = context.obtainStyledAttributes(attrs, IdResources.styleIds)
            titleColor = attributes.getColor(1, 0)
            summaryColor = attributes.getColor(0, 0)
            attributes.recycle()
        }
    }

    override fun initLayout() {}

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val title = holder.findViewById(android.R.id.title)
        val summary = holder.findViewById(android.R.id.summary)
        titleColor?.let {
            (title as? TextView)?.setTextColor(it)
        }
        summaryColor?.let {
            (summary as? TextView)?.setTextColor(it)
        }
    }
}
