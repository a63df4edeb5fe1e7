/*
 * A bottom navigation bar built on Material's NavigationBarView with the bottom-navigation style,
 * laid out by its own menu view. It caps items at five. When the parent does not demand an exact
 * height, it fixes its height to the suggested minimum plus padding. Its deprecated listener
 * setters forward to the current ones.
 */
package app.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.navigation.NavigationBarMenuView;
import com.google.android.material.navigation.NavigationBarView;

public final class MelodyNavigationBar extends NavigationBarView {
    public MelodyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs, com.google.android.material.R.attr.bottomNavigationStyle,
                com.google.android.material.R.style.Widget_Design_BottomNavigationView);
    }

    /** The bar's items are laid out by a MelodyNavigationMenuView. */
    @Override
    protected NavigationBarMenuView createNavigationBarMenuView(Context context) {
        return new MelodyNavigationMenuView(context);
    }

    @Override // com.google.android.material.navigation.NavigationBarView
    public int getMaxItemCount() {
        return 5;
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int suggestedMinimumHeight = getSuggestedMinimumHeight();
        // 1073741824 is MeasureSpec.EXACTLY. Under any other mode with a positive minimum, the
        // height becomes exact at the smaller of the offered size and the minimum plus padding.
        // For example, an offered 200 with minimum 56 and padding 8 and 8 gives exactly 72.
        if (View.MeasureSpec.getMode(heightMeasureSpec) != 1073741824 && suggestedMinimumHeight > 0) {
            int desiredHeight = getPaddingBottom() + getPaddingTop() + suggestedMinimumHeight;
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.min(View.MeasureSpec.getSize(heightMeasureSpec), desiredHeight), 1073741824);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setItemHorizontalTranslationEnabled(boolean enabled) {
        MelodyNavigationMenuView melodyNavigationMenuView = (MelodyNavigationMenuView) getMenuView();
        // Compared against the menu view's current flag, so an unchanged value causes no menu
        // refresh.
        if (melodyNavigationMenuView.itemHorizontalTranslationEnabled != enabled) {
            melodyNavigationMenuView.setItemHorizontalTranslationEnabled(enabled);
            // Refresh the items so the new value takes effect.
            getPresenter().updateMenuView(false);
        }
    }

    @Deprecated
    public interface OnNavigationItemReselectedListener extends NavigationBarView.OnItemReselectedListener {
    }

    @Deprecated
    public interface OnNavigationItemSelectedListener extends NavigationBarView.OnItemSelectedListener {
    }

    @Deprecated
    public void setOnNavigationItemReselectedListener(OnNavigationItemReselectedListener onNavigationItemReselectedListener) {
        // The old listener interfaces extend the new ones, so these setters pass the listener
        // straight through without wrapping.
        setOnItemReselectedListener(onNavigationItemReselectedListener);
    }

    @Deprecated
    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener onNavigationItemSelectedListener) {
        setOnItemSelectedListener(onNavigationItemSelectedListener);
    }
}
