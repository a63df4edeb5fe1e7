package com.oplus.melody.alive.component.ixmelia

import androidx.lifecycle.ViewModel

/**
 * View model kept by GameEqualizerManager; callers use it only as a type.
 */
class GameEqualizerViewModel : ViewModel()
