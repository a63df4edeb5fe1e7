package app.providers

import android.content.res.Configuration
import app.listeners.ValueListener

/** Lets listeners follow configuration changes. */
interface ConfigurationChangeSource {
    /**
     * Registered listeners receive Configuration values until removed with the matching call.
     */
    fun addOnConfigurationChangedListener(listener: ValueListener<Configuration>)

    fun removeOnConfigurationChangedListener(listener: ValueListener<Configuration>)
}
