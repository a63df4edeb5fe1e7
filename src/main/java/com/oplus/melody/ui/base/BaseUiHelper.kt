package com.oplus.melody.ui.base

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment

/**
 * Common set-up of a screen's root view once it is built: the navigation bar's height is kept
 * free below the content, on top of the padding the layout gives.
 */
object BaseUiHelper {

    @JvmStatic
    fun init(fragment: Fragment) {
        val root = fragment.view ?: return
        val baseBottom = root.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
            val navigation = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, baseBottom + navigation.bottom)
            insets
        }
        ViewCompat.requestApplyInsets(root)
    }
}
