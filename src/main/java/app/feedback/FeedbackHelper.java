package app.feedback;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Window inset state of the feedback page, shared by its inset listeners.
 */
public final class FeedbackHelper {

    /** The bottom inset taken as "no input method", normally the navigation bar height. */
    public static int baseBottomInset;

    /** Whether the input method was showing at the last inset pass. */
    public static boolean inputShown;

    private FeedbackHelper() {
    }

    /** The system navigation bar height in pixels, or 0 when the system gives none. */
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** Side insets only matter in landscape, so they are ignored in portrait. */
    public static boolean shouldIgnoreSideInsets(Activity activity) {
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
