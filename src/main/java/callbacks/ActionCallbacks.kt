package callbacks

/** Callbacks of the confirm and action buttons of a dialog or panel. */
class ActionCallbacks {
    fun interface OnConfirmListener {
        fun onConfirm()
    }

    fun interface OnActionListener {
        fun onAction()
    }
}
