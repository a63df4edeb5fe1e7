package app.detail;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.oplus.melody.ui.component.detail.DetailMainViewModel;

/**
 * An item of the detail page: its view, the page's view model and lifecycle, and the hook that
 * receives the device's connection state.
 */
public abstract class ConnectionStateListener {
    public Context mContext;
    public DetailMainViewModel mViewModel;
    public LifecycleOwner mLifecycleOwner;

    public abstract View getItemView();

    /** Receives the device's connection state; items that react to it override this. */
    public void onConnectionChange(Integer state) {
    }
}
