package com.oplus.melody.ui.component.detail.sleepdetection

import androidx.lifecycle.ViewModel

/**
 * The sleep detection settings page's view model; the page keeps its state in the earphone
 * repository, so this only scopes the page.
 */
class SleepDetectionViewModel : ViewModel()
