/*
 * Maps the screen broadcast action strings to Action values. fromIntentAction needs an exact match
 * and gives null for null or any other action.
 */
package screen

/**
 * Screen state as the screen broadcasts report it.
 */
object ScreenStateHolder {
    enum class Action(val intentAction: String) {
        SCREEN_ON("android.intent.action.SCREEN_ON"),
        SCREEN_OFF("android.intent.action.SCREEN_OFF"),
        USER_PRESENT("android.intent.action.USER_PRESENT");

        companion object {
            @JvmStatic
            fun fromIntentAction(action: String?): Action? = entries.firstOrNull { it.intentAction == action }
        }
    }
}
