package app.uihelper

import android.app.Activity
import com.oplus.melody.common.util.DeviceUtils

/**
 * Screen-dependent choices for the app's dialogs.
 */
object UiHelper {
    @JvmStatic
    fun getInstance(): UiHelper = this

    /**
     * The app's own alert dialog theme is made for a full phone screen; on a large screen or in
     * multi-window mode the default dialog theme is used instead.
     */
    @JvmStatic
    fun shouldUseDefaultDialogTheme(activity: Activity): Boolean {
        return activity.isInMultiWindowMode || DeviceUtils.isLargeScreen(activity)
    }
}
