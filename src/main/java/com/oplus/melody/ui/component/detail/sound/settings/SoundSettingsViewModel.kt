package com.oplus.melody.ui.component.detail.sound.settings

import androidx.lifecycle.ViewModel
import com.oplus.melody.model.repository.zenmode.ZenModeRepository

/**
 * The sound settings page's actions on the downloaded sounds.
 */
class SoundSettingsViewModel : ViewModel() {

    /**
     * Deletes the downloaded sounds of every device and product (no address, product or sound
     * named). The result arrives through the repository's clean-cache state.
     */
    fun clearCache() {
        ZenModeRepository.getInstance().clearSoundCache(null, null, null)
    }
}
