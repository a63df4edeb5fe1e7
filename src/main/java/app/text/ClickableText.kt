package app.text

/**
 * A clickable run of text in a guide page.
 */
class ClickableText {

    /** Told that the text was clicked. */
    fun interface OnClickListener {
        fun onClick()
    }
}
