/*
 * Provides a jump-style preference that only swaps in its own row layout and leaves binding to the
 * parent class.
 */
package com.oplus.melody.ui.component.tutorialguide

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R

open class TutorialGuideJumpPreference
@kotlin.jvm.JvmOverloads
constructor(context: Context, attrs: AttributeSet?) : COUIJumpPreference(context, attrs, 0, 0) {
    init {
        layoutResource = R.layout.melody_ui_layout_tutorial_guide_preference_jump
    }

    // Declared final so subclasses cannot change binding, and it adds nothing to the parent's
    // binding.
    final override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
    }
}
