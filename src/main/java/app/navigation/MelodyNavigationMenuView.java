package app.navigation;

import android.content.Context;

import com.google.android.material.bottomnavigation.BottomNavigationMenuView;

/**
 * The item row of MelodyNavigationBar: the bottom navigation row, which keeps whether items shift
 * sideways when selected in a field the bar reads.
 */
public class MelodyNavigationMenuView extends BottomNavigationMenuView {
    public boolean itemHorizontalTranslationEnabled;

    public MelodyNavigationMenuView(Context context) {
        super(context);
        this.itemHorizontalTranslationEnabled = isItemHorizontalTranslationEnabled();
    }

    @Override
    public void setItemHorizontalTranslationEnabled(boolean enabled) {
        this.itemHorizontalTranslationEnabled = enabled;
        super.setItemHorizontalTranslationEnabled(enabled);
    }
}
