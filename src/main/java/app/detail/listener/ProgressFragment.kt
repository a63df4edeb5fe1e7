package app.detail.listener

import androidx.fragment.app.Fragment

/** A page that shows a device operation in progress; its activity closes when the operation ends (state 3). */
open class ProgressFragment : Fragment()
