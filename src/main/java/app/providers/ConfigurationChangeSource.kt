/*
 * Declares a pair of calls for registering and unregistering listeners that receive each
 * Configuration change.
 */
package app.providers

import android.content.res.Configuration
import androidx.core.util.Consumer

/** Lets listeners follow configuration changes. */
interface ConfigurationChangeSource {
    fun addOnConfigurationChangedListener(listener: Consumer<Configuration>)

    fun removeOnConfigurationChangedListener(listener: Consumer<Configuration>)
}
