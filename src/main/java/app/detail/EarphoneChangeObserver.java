/*
 * Observes LiveData for the detail fragment. Kind 0 takes a Boolean and, when it is true,
 * schedules DetailFragmentRunnable on the main thread one second later. Any other kind takes
 * earphone data and syncs the fragment. It refreshes the title when the name changes and refreshes
 * account state when the account key differs. When heytapSupport is on, it also shows or hides the
 * connect view and loading indicator from the connection state, and consumes the inScrollView flag
 * set by ConnectButtonClickListener.
 */
package app.detail;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import app.async.FeatureOptions;
import app.async.MelodyThreads;

import java.util.concurrent.TimeUnit;

public final class EarphoneChangeObserver implements Observer {
    public final int kind;
    public final DetailMainFragment fragment;

    public EarphoneChangeObserver(DetailMainFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                Boolean value = (Boolean) obj;
                DetailMainFragment fragment = this.fragment;
                LogUtil2.debugLazy("DetailMainFragment", new StateLogSupplier(0, value));
                // Expects a non-null value, because it is unboxed here.
                if (value) {
                    MelodyThreads.Main.HANDLER.postDelayed(new DetailFragmentRunnable(fragment, 0), TimeUnit.SECONDS.toMillis(1L));
                }
                return;
            }
            default: {
                EarphoneDTO dto = (EarphoneDTO) obj;
                DetailMainFragment fragment = this.fragment;
                // Null data is ignored and leaves the fragment unchanged.
                if (dto != null) {
                    if (!TextUtils.equals(fragment.earphoneName, dto.getName())) {
                        // The name is stored before updateTitle so that the title is built from
                        // the new value.
                        fragment.earphoneName = dto.getName();
                        fragment.updateTitle();
                    }
                    // Compares against the key stored on the fragment, which AliasNameLogSupplier
                    // writes during its account refresh.
                    if (!TextUtils.equals(fragment.accountKey, dto.getAccountKey())) {
                        fragment.refreshAccountState();
                    }
                    if (FeatureOptions.heytapSupport) {
                        int connectionState;
                        // SPP-capable devices report their own connection state; others fall back
                        // to the headset connection state.
                        if (dto.isSupportSpp()) {
                            connectionState = dto.getConnectionState();
                        } else {
                            connectionState = dto.getHeadsetConnectionState();
                        }
                        // Example: state 2 clears inScrollView and hides the connect view (8 is
                        // View.GONE); any other state keeps it visible (0 is View.VISIBLE).
                        if (connectionState == 2) {
                            fragment.inScrollView = false;
                            View connectView = fragment.connectView;
                            // Visibility is set only when it differs, which avoids redundant
                            // updates on every emission.
                            if (connectView != null && connectView.getVisibility() != 8) {
                                fragment.connectView.setVisibility(8);
                            }
                        } else {
                            View connectView = fragment.connectView;
                            if (connectView != null && connectView.getVisibility() != 0) {
                                fragment.connectView.setVisibility(0);
                            }
                            // Loading shows only for state 1 and is hidden for every other state
                            // except 2.
                            if (connectionState == 1) {
                                fragment.setLoadingVisible(true);
                            } else {
                                fragment.setLoadingVisible(false);
                            }
                            // A user-started connection ended in state 5
                            if (fragment.inScrollView && connectionState == 5) {
                                // Clearing the flag first means the toast appears once per
                                // button-started attempt, not on every later emission in state 5.
                                fragment.inScrollView = false;
                                AppContext.showToast(AppContext.application, 2131821792);
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
