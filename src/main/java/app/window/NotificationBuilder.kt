package app.window

/** Text limits of notifications, as NotificationCompat applies them. */
object NotificationBuilder {
    private const val MAX_CHARSEQUENCE_LENGTH = 5 * 1024

    /** The text cut to the 5120 characters a notification keeps; null stays null. */
    @JvmStatic
    fun limitCharSequenceLength(text: CharSequence?): CharSequence? {
        if (text == null || text.length <= MAX_CHARSEQUENCE_LENGTH) {
            return text
        }
        return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH)
    }
}
