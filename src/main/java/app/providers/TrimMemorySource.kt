package app.providers

import androidx.core.util.Consumer

/** Lets listeners follow trim-memory levels. */
interface TrimMemorySource {
    /**
     * Listeners receive trim-memory levels as Int values until removed again.
     */
    fun addOnTrimMemoryListener(listener: Consumer<Int>)

    fun removeOnTrimMemoryListener(listener: Consumer<Int>)
}
