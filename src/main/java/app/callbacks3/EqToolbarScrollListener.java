/*
 * On every scroll change, rebinds the given app bar and target view to a CustomEqToolbarBehavior
 * and asks it to refresh the target view.
 */
package app.callbacks3;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;
import com.oplus.melody.ui.widget.CustomEqToolbarBehavior;

public final class EqToolbarScrollListener implements View.OnScrollChangeListener {
    public final CustomEqToolbarBehavior behavior;
    public final AppBarLayout appBarLayout;
    public final View targetView;

    public EqToolbarScrollListener(CustomEqToolbarBehavior customEqToolbarBehavior, AppBarLayout appBarLayout, View view) {
        this.behavior = customEqToolbarBehavior;
        this.appBarLayout = appBarLayout;
        this.targetView = view;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        CustomEqToolbarBehavior customEqToolbarBehavior = this.behavior;
        // Views are set again before each refresh, so the refresh works on the app bar and view
        // held here, whatever the behavior was bound to before.
        customEqToolbarBehavior.setupViews(this.appBarLayout, this.targetView);
        customEqToolbarBehavior.refreshTargetView();
    }
}
