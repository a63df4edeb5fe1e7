package guide

/** What the control guide in the bottom sheet reports: the guide was completed or dismissed. */
interface ICallback {
    fun onConfirm()
    fun onCancel()
}
