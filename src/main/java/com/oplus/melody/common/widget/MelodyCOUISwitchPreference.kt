/*
 * Switch preference that keeps the behaviour of COUISwitchPreference as it is. Its four
 * constructors only pass their arguments up, so it can be inflated from XML or made in code. The
 * companion formats a preference's key and its checked and enabled state, plus the title in
 * describe, into log text.
 */
package com.oplus.melody.common.widget

import android.content.Context
import android.util.AttributeSet
import com.coui.appcompat.preference.COUISwitchPreference

/**
 * The app's switch row on the COUI switch preference. Its state is put into log text by
 * buildStateLog and describe.
 */
open class MelodyCOUISwitchPreference : COUISwitchPreference {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    /**
     * Values are read at call time, and a null key or title prints as "null".
     */
    companion object {
        @JvmStatic
        fun buildStateLog(preference: MelodyCOUISwitchPreference): String =
            "setChecked key: " + preference.key + ", checked: " + preference.isChecked + ", enabled: " + preference.isEnabled

        @JvmStatic
        fun describe(preference: MelodyCOUISwitchPreference): String =
            "MelodyCOUISwitchPreference{key=" + preference.key + ", title=" + preference.title +
                ", checked=" + preference.isChecked + ", enabled=" + preference.isEnabled + "}"
    }
}
