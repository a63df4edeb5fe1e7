package navigation;

import android.content.Context;

public final class NavigationBarUtil {
    private NavigationBarUtil() {
    }

    /** The height of the navigation bar in pixels; 0 when the system does not tell it. */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
