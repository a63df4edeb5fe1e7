package app.soundcategory

/**
 * The listener of the sound page that the category and item lists are handed down; the lists use
 * it only as a type.
 */
interface SoundItemListener
