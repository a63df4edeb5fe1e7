/*
 * Base activity that shows loading and retry views in a lazily inflated stub and retries when the
 * network comes back. State 2 shows loading, state 3 shows the retry view, and any other state
 * hides the stub. A retry runnable is posted 500 ms after onCreate and is cancelled by the first
 * state change. When the network goes from unavailable to available while in state 3, the activity
 * moves to state 2 and calls onRetryClick.
 */
package com.oplus.melody.ui.base;

import android.os.Bundle;
import android.view.ViewStub;

import app.async.MelodyThreads;
import app.ui.click.ClickDispatcher;
import app.events2.NetworkObserver;
import app.firmware.upgrade.DispatchRunnable;

import com.oplus.melody.R;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.widget.MelodyErrorLayout;

public abstract class BaseErrorStateFragment extends BaseActivity {
    public static final int STATE_NONE = 0;
    public ViewStub errorViewStub;
    public MelodyErrorLayout errorLayout;
    public int errorState = STATE_NONE;
    public boolean isNetworkConnected = false;
    public final DispatchRunnable retryRunnable = new DispatchRunnable(19, this);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must contain this stub before setErrorState or getErrorLayout runs, since
        // both use it without a null check.
        this.errorViewStub = (ViewStub) findViewById(R.id.no_data_stubView);
        this.isNetworkConnected = NetworkObserver.isNetworkAvailable();
        MelodyThreads.MainThread.mainHandler.postDelayed(this.retryRunnable, 500L);
    }

    public abstract void onRetryClick();

    @Override
    public final void onNetworkChanged(int type) {
        super.onNetworkChanged(type);
        boolean wasConnected = this.isNetworkConnected;
        boolean isNetworkAvailable = NetworkObserver.isNetworkAvailable();
        this.isNetworkConnected = isNetworkAvailable;
        // Retries only on the change to connected: it returns if it was already connected, is
        // still offline, or is not in state 3.
        if (!isNetworkAvailable || wasConnected || this.errorState != 3) {
            return;
        }
        if (LogUtil2.isDebugEnabled()) {
            LogUtil2.logDebug(getTag(), "onNetworkChanged onRetryClick " + type);
        }
        setErrorState(2);
        onRetryClick();
    }

    public final MelodyErrorLayout getErrorLayout() {
        // A ViewStub can be inflated only once, so the inflated layout is cached; later visibility
        // calls on the stub reach the inflated view.
        if (this.errorLayout == null) {
            this.errorLayout = (MelodyErrorLayout) this.errorViewStub.inflate();
            this.errorViewStub.setVisibility(0);
        }
        LogUtil2.v(getTag(), "getErrorLayout " + this.errorLayout);
        return this.errorLayout;
    }

    public final void setErrorState(int state) {
        int oldState = this.errorState;
        this.errorState = state;
        // Setting the current state again changes nothing and leaves the pending retry runnable in
        // place.
        if (oldState != state) {
            LogUtil2.v(getTag(), "onErrorStateChanged " + oldState + " -> " + state);
            MelodyThreads.MainThread.mainHandler.removeCallbacks(this.retryRunnable);
            if (state != 2) {
                if (state != 3) {
                    this.errorViewStub.setVisibility(8);
                    return;
                }
                getErrorLayout().setRetryListener(new ClickDispatcher(14, this));
                this.errorViewStub.setVisibility(0);
                return;
            }
            getErrorLayout().showLoading();
            this.errorViewStub.setVisibility(0);
        }
    }
}
