/*
 * Base fragment that follows network state and restores side margins on layout changes. The
 * network receiver is registered while the fragment is attached. mNetworkChangeConsumer is
 * subscribed to IntegerValue events between onStart and onStop. dispatchNetworkChange hands such a
 * value's int to onNetworkChanged, which subclasses override. adjustFloatWindow depends on a
 * margin saved earlier by getLastMarginValue.
 */
package com.oplus.melody.ui.base;

import androidx.core.view.ViewCompat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

import app.async.EventBus;
import app.bluetooth.CallbackDispatcher;
import app.values.IntegerValue;
import app.events2.NetworkObserver;

import com.oplus.melody.R;
import com.oplus.melody.common.util.LogUtil2;

import java.util.WeakHashMap;
import java.util.function.Consumer;

public abstract class BaseNetworkFragment extends Fragment {
    protected static final int SMALLEST_SCREEN_WIDTH_THRESHOLD = 610;
    protected boolean needListenBluetoothSwitchStatus = false;
    protected int mLastMargin = 0;
    /**
     * A single instance is kept so that the object passed to subscribe is the same one
     * unregistered in onStop.
     */
    private final Consumer<Object> mNetworkChangeConsumer = new CallbackDispatcher(24, this);

    private void onNetworkChangeValue(IntegerValue integerValue) {
        onNetworkChanged(integerValue.value.intValue());
    }

    public static void dispatchNetworkChange(BaseNetworkFragment fragment, IntegerValue integerValue) {
        fragment.onNetworkChangeValue(integerValue);
    }

    public void adjustFloatWindow(ViewGroup viewGroup) {
        if (getView() != null && viewGroup != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewGroup.getLayoutParams();
            // Below 610 dp smallest width the landscape dimension is used; otherwise the margin
            // saved by getLastMarginValue comes back, or 0 if it was never called. For example, at
            // 720 dp a saved start margin of 48 becomes both the start and the end margin.
            int dimension = getResources().getConfiguration().smallestScreenWidthDp < 610 ? (int) getResources().getDimension(R.dimen.melody_common_card_new_style_end_match_landscape) : this.mLastMargin;
            layoutParams.setMarginStart(dimension);
            layoutParams.setMarginEnd(dimension);
            viewGroup.setLayoutParams(layoutParams);
        }
    }

    public void getLastMarginValue(ViewGroup viewGroup) {
        if (viewGroup != null) {
            // Only the start margin is recorded, and adjustFloatWindow later applies it to both
            // sides.
            this.mLastMargin = ((ViewGroup.MarginLayoutParams) viewGroup.getLayoutParams()).getMarginStart();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        NetworkObserver.registerReceiver(context);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (getView() != null) {
            // Panel fade animations raise the view to Z 1 so it draws above siblings at Z 0; any
            // other animation resets it to 0.
            if (nextAnim == R.anim.coui_panel_fade_in || nextAnim == R.anim.coui_panel_fade_out) {
                View view = getView();
                ViewCompat.setTranslationZ(view, 1.0f);
            } else {
                View view2 = getView();
                ViewCompat.setTranslationZ(view2, 0.0f);
            }
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onDetach() {
        // Unregisters before super.onDetach(), while getContext() still returns the attached
        // context.
        NetworkObserver.unregisterReceiver(getContext());
        super.onDetach();
    }

    public void onNetworkChanged(int type) {
        if (LogUtil2.isDebugEnabled()) {
            LogUtil2.logDebug(getClass().getSimpleName(), "onNetworkChanged " + type);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.subscribe(IntegerValue.class, this.mNetworkChangeConsumer);
    }

    @Override
    public void onStop() {
        EventBus.unregister(this.mNetworkChangeConsumer);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Subclasses must set the flag before this runs, since it defaults to false here.
        if (this.needListenBluetoothSwitchStatus) {
            FragmentViewModelBinder.bindToViewLifecycle(this);
        }
    }

    @Override
    public String toString() {
        return LogUtil2.toLogString(super.toString());
    }
}
