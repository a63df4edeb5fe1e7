package com.oplus.melody.ui.component.detail.lab

import androidx.lifecycle.ViewModel

/**
 * The lab page's view model; the page reads and writes its switches through the earphone
 * repository, so this only scopes the page.
 */
class MelodyLabViewModel : ViewModel()
