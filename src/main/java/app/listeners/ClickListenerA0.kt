package app.listeners

import android.util.Pair

/** Turns one line of a key-value file into its key and value; null for a line that holds none. */
fun interface ClickListenerA0 {
    fun parseLine(line: String): Pair<String, String>?
}
