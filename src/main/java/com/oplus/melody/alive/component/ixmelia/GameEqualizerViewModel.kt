package com.oplus.melody.alive.component.ixmelia

import androidx.lifecycle.ViewModel

/**
 * The game equalizer's view model; the game equalizer manager holds one for as long as it runs.
 */
class GameEqualizerViewModel : ViewModel()
