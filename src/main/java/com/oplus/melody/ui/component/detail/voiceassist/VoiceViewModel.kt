package com.oplus.melody.ui.component.detail.voiceassist

import androidx.lifecycle.ViewModel

/**
 * The voice command page's view model; resolving it before a command makes sure the page's
 * view model exists while the command runs.
 */
class VoiceViewModel : ViewModel()
