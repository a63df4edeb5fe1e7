package com.oplus.melody.ui.base

import androidx.fragment.app.Fragment

/**
 * The common set-up a screen's fragment runs once its view exists: while the view is alive,
 * Bluetooth being switched off closes the screen (FragmentViewModelBinder).
 */
object BaseUiHelper {
    @JvmStatic
    fun init(fragment: Fragment) {
        FragmentViewModelBinder.bindToViewLifecycle(fragment)
    }
}
