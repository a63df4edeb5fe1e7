package com.oplus.melody.ui.component.detail.camera

import androidx.lifecycle.ViewModel

/**
 * The headset shoot page's view model, shared through the activity; the page keeps its state in
 * the earphone repository, so this only scopes the page.
 */
class HeadsetShootViewModel : ViewModel()
