/*
 * Provides a preference row with a custom bottom layout whose button calls the stateProvider
 * callback when clicked, and the click listener is set again on each bind.
 */
package com.oplus.melody.ui.component.tutorialguide

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import com.coui.appcompat.preference.COUIPreference
import com.oplus.melody.R
import com.oplus.melody.ui.widget.MelodyCompatButton

open class TutorialGuideButtonPreference
@kotlin.jvm.JvmOverloads
constructor(context: Context, attrs: AttributeSet?) : COUIPreference(context, attrs, 0, 0) {
    // Defaults to a no-op. Because the click handler reads this field at click time, reassigning
    // it takes effect without rebinding the row.
    @JvmField
    public var stateProvider: () -> Unit = {}

    init {
        layoutResource = R.layout.melody_ui_layout_tutorial_guide_preference_bottom
    }

    final override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        (holder.findViewById(R.id.tutorial_guide_button_layout) as MelodyCompatButton).setOnClickListener { stateProvider() }
    }
}
