/*
 * A settings row that turns the find-earphones state into one button layout. The host sets
 * viewModel and hostFragment before the row is attached, so that onAttached can observe the find
 * state. setConnectionState and updateState both end in one view action, with the same keys as
 * STATE_TO_NAME, which is posted to the main thread as a PreferenceActionRunnable. setFinding only
 * toggles the loading indicator, and clicks are handed to hostFragment.
 */
package com.oplus.melody.ui.component.finddevice.preference;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.coui.appcompat.preference.COUIPreference;
import com.oplus.melody.R;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.finddevice.FindDeviceViewModel;

import app.async.MelodyThreads;
import app.finddevice.FindDeviceFragment;
import app.ui.callback.ChangeObserver;
import app.ui.callback.PreferenceActionRunnable;

/**
 * The device row of the find-earphones screen: the device image, a loading indicator, the locate,
 * stop (find_device_retry, shown while the tone plays) and map buttons and a subtitle. Its view
 * state follows the view model's find state and the connection state; each state shows one fixed
 * button layout (PreferenceActionRunnable).
 */
public class FindDevicePreference extends COUIPreference implements View.OnClickListener {
    /** Names of the view states, for the log. */
    public static final SparseArray<String> STATE_TO_NAME = new SparseArray<>();
    /**
     * STATE_ARRAY, VIEW_STATE_NAMES and sCache are the same SparseArray object as STATE_TO_NAME,
     * not copies, so a put through any of the four names shows in all of them.
     */
    public static final SparseArray<String> STATE_ARRAY = STATE_TO_NAME;
    public static final SparseArray<String> VIEW_STATE_NAMES = STATE_TO_NAME;
    public static final SparseArray<String> sCache = STATE_TO_NAME;

    static {
        // The keys are the view actions that updateState computes; key 6 is what a connected row
        // gets for a find state outside 1 to 3.
        STATE_TO_NAME.put(1, "IDLE");
        STATE_TO_NAME.put(2, "FINDING");
        STATE_TO_NAME.put(3, "PLAYING");
        STATE_TO_NAME.put(4, "OFFLINE_WITH_LOCATION");
        STATE_TO_NAME.put(5, "OFFLINE");
        STATE_TO_NAME.put(6, "RESET");
    }

    public int mode;
    public FindDeviceViewModel viewModel;
    public FindDeviceFragment hostFragment;
    /**
     * The last find state given to updateState, kept so that a connection change or a rebind can
     * apply it again.
     */
    public int currentState;
    /**
     * Only the value 2 counts as connected; the field is 0 until setConnectionState gives a value.
     */
    public int connectState;
    public boolean finding;

    /**
     * The views are null until onBindViewHolder runs, so every setter below checks for null before
     * touching them.
     */
    public ImageView imageView;
    public View mapButton;
    public View locateButton;
    public View retryButton;
    public ProgressBar loadingView;
    public TextView subtitleView;

    public FindDevicePreference(Context context) {
        super(context);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Unless both references are set before attaching, no find-state observer is registered;
        // the observer is tied to the host fragment's lifecycle.
        if (viewModel != null && hostFragment != null) {
            viewModel.findState.observe(hostFragment, new ChangeObserver(0, this));
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        imageView = (ImageView) holder.findViewById(R.id.find_device_image);
        loadingView = (ProgressBar) holder.findViewById(R.id.find_device_loading);
        locateButton = holder.findViewById(R.id.find_device_locate);
        retryButton = holder.findViewById(R.id.find_device_retry);
        mapButton = holder.findViewById(R.id.find_device_map);
        subtitleView = (TextView) holder.findViewById(android.R.id.summary);
        locateButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        mapButton.setOnClickListener(this);
        loadImage(getContext(), imageView, R.drawable.ic_find_device_placeholder);
        // Applies the stored state again so the views just looked up show the layout of the last
        // state.
        updateState(currentState, connectState == 2);
    }

    @Override
    public void onClick(View view) {
        // The logged name is looked up from the find state, not the action, so a disconnected row
        // in find state 2 still logs FINDING.
        LogUtil2.debug("FindDevicePreference", "onClick id = " + view.getId() + " mViewState = " + STATE_TO_NAME.get(currentState));
        FindDeviceFragment fragment = hostFragment;
        if (fragment == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.find_device_locate) {
            fragment.playTone(true);
        } else if (id == R.id.find_device_retry) {
            // Shown while the tone plays: it stops it.
            fragment.playTone(false);
        } else if (id == R.id.find_device_map && FindDeviceFragment.hasValidLocation(fragment)) {
            // Reached only when a location is known at the moment of the click; a map tap without
            // one does nothing.
            fragment.viewLocation();
        }
    }

    /**
     * Shows the layout for the find state: while connected the state itself (1 to 3, other states
     * reset the views); while not connected the map button when a location is known, else the
     * offline subtitle.
     */
    public void updateState(int state, boolean connected) {
        // Stored before the action is chosen, so a disconnected row still remembers the find state
        // for when the earphone reconnects.
        currentState = state;
        int action;
        if (!connected) {
            // A null hostFragment counts as no location: disconnected with a known location gives
            // 4, otherwise 5, whatever the find state.
            action = hostFragment != null && FindDeviceFragment.hasValidLocation(hostFragment) ? 4 : 5;
        } else if (state >= 1 && state <= 3) {
            action = state;
        } else {
            // For example, connected with find state 5 or 6 gives 6, which names RESET.
            action = 6;
        }
        LogUtil2.debug("FindDevicePreference", "setViewState newState = " + STATE_TO_NAME.get(action));
        // Before the first bind nothing is posted; onBindViewHolder applies currentState later.
        if (locateButton != null) {
            MelodyThreads.runOnMain(new PreferenceActionRunnable(this, action, false));
        }
    }

    public void setFinding(Boolean isFinding) {
        boolean value = Boolean.TRUE.equals(isFinding);
        // A null flag counts as false, and repeated values are dropped, so the indicator only
        // changes on a real change.
        if (finding != value) {
            finding = value;
            setLoading(value);
        }
    }

    public Integer getConnectionState() {
        return connectState;
    }

    public void setConnectionState(Integer state) {
        // A null state is taken as 0, which is not connected.
        int value = state == null ? 0 : state;
        if (connectState != value) {
            connectState = value;
            LogUtil2.debug("FindDevicePreference", "onConnectionStateChange mConnectState = " + value);
            updateState(currentState, value == 2);
        }
    }

    public void setLoading(boolean loading) {
        if (loadingView != null) {
            // GONE rather than INVISIBLE, so hidden views free their space; the button setters
            // below do the same.
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    public void setMapButtonVisible(boolean visible) {
        if (mapButton != null) {
            mapButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setLocateButtonVisible(boolean visible) {
        if (locateButton != null) {
            locateButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setRetryButtonVisible(boolean visible) {
        if (retryButton != null) {
            retryButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the string resource as the subtitle; -1 hides it. */
    public void setSubtitle(int resId) {
        if (subtitleView == null) {
            return;
        }
        if (resId == -1) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setText(resId);
            subtitleView.setVisibility(View.VISIBLE);
        }
    }

    /** Hides the loading indicator and every button. */
    public void resetViews() {
        // The subtitle keeps its text and visibility; only the indicator and the three buttons are
        // hidden.
        setLoading(false);
        setLocateButtonVisible(false);
        setRetryButtonVisible(false);
        setMapButtonVisible(false);
    }

    public static void loadImage(Context context, ImageView imageView, int resId) {
        if (context == null || imageView == null) {
            return;
        }
        imageView.setImageDrawable(context.getDrawable(resId));
    }
}
