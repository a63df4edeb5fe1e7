package guide

/**
 * The owner of a touch guide, told whether the user confirmed or cancelled it.
 */
interface TouchGuideOwner {
    fun onConfirm()

    fun onCancel()
}
