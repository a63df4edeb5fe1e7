package app.providers

import app.listeners.ValueListener

/** Lets listeners follow trim-memory levels. */
interface TrimMemorySource {
    /**
     * Listeners receive trim-memory levels as Int values until removed again.
     */
    fun addOnTrimMemoryListener(listener: ValueListener<Int>)

    fun removeOnTrimMemoryListener(listener: ValueListener<Int>)
}
