package app.core

import app.ai.helpers.MelodyPreferences2

/** The app's configuration as the user's statement choices set it. */
class AppConfig private constructor() {

    /** True while the user has accepted the basic functions only. */
    fun isEnabled(): Boolean = MelodyPreferences2.isBasicFunctionsOnlyAccepted()

    companion object {
        @JvmField
        val instance: AppConfig = AppConfig()
    }
}
