package app.tips

/**
 * Told that the action of a tips card (its action text) was clicked.
 */
fun interface TipsActionListener {
    fun onActionClick()
}
