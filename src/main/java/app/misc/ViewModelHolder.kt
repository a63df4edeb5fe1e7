package app.misc

import androidx.lifecycle.ViewModel

/** Carries a screen's view model to the list adapters that read it (the dress lists). */
class ViewModelHolder(val value: ViewModel)
