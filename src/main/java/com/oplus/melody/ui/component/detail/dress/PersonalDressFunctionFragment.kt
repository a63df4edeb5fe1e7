package com.oplus.melody.ui.component.detail.dress

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.coui.appcompat.preference.COUIPreferenceFragment
import com.oplus.melody.R
import com.oplus.melody.model.repository.earphone.SwitchCallback
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressButtonPreference

/**
 * The function list of the dress page: one entry for the carousel dresses. A tap opens the
 * carousel list when the earphone has a carousel dress, its edit page otherwise (SwitchCallback
 * kind 4).
 */
class PersonalDressFunctionFragment : COUIPreferenceFragment() {

    /** Whether the earphone has a carousel dress, as the dress page's view model knows it. */
    val hasCarouselDress: Boolean
        get() = ViewModelProvider(requireActivity())[PersonalDressViewModel::class.java].carouselState

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = preferenceManager.context
        val screen = preferenceManager.createPreferenceScreen(context)
        val carouselPreference = CarouselDressButtonPreference(context)
        carouselPreference.key = "carousel_dress"
        carouselPreference.title = getString(R.string.melody_ui_carousel_dress_entry)
        carouselPreference.onPreferenceClickListener = SwitchCallback(4, this)
        screen.addPreference(carouselPreference)
        preferenceScreen = screen
    }
}
