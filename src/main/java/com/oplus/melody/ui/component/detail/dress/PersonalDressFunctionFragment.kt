package com.oplus.melody.ui.component.detail.dress

import android.os.Bundle
import android.view.View
import carousel.CarouselDressRepository
import com.coui.appcompat.preference.COUIJumpPreference
import com.coui.appcompat.preference.COUIPreferenceFragment
import com.oplus.melody.R
import com.oplus.melody.model.repository.earphone.SwitchCallback

/**
 * The functions row of the personal dress screen: the carousel dress entry, which opens the
 * carousel list when the product and color have a carousel dress and the edit page otherwise.
 */
class PersonalDressFunctionFragment : COUIPreferenceFragment() {
    /** Follows the stored carousel dresses of the product and color in the arguments. */
    var hasCarouselDress = false

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = requireContext()
        val screen = preferenceManager.createPreferenceScreen(context)
        val carouselItem = COUIJumpPreference(context)
        carouselItem.setTitle(R.string.melody_ui_personal_dress_default_carousel_name)
        carouselItem.onPreferenceClickListener = SwitchCallback(4, this)
        screen.addPreference(carouselItem)
        preferenceScreen = screen
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val productId = arguments?.getString("product_id").orEmpty()
        val colorId = arguments?.getString("product_color")?.toIntOrNull() ?: -1
        CarouselDressRepository.getInstance().observeCarouselDresses(colorId, productId).observe(viewLifecycleOwner) {
            hasCarouselDress = !it.isNullOrEmpty()
        }
    }
}
