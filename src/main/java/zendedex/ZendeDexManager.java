/*
 * Feature module whose init logs through a supplier, creates a new SpatialHelper, then observes
 * the Bluetooth controller's received data, mapped through a SessionCallbacks transform, and
 * forwards each value to an ObserverDispatcher bound to this manager.
 */
package zendedex;

import app.async.LiveDataHelper;
import app.bluetooth.BluetoothController;
import app.bluetooth.leaudio.LogMessageSupplier;
import app.devicecard.ObserverDispatcher;
import app.feature.FeatureModule;
import app.hearing2.SessionCallbacks;

import android.content.Context;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;

import java.util.concurrent.CompletableFuture;

/**
 * Spatial Audio feature module.
 */
public final class ZendeDexManager extends FeatureModule {

    /** The helper created on init. */
    public SpatialHelper helper;

    public CompletableFuture<EarphoneAddressStatus> pendingState;

    @Override
    public final void init(Context context) {
        LogUtil2.log("ZendeDexManager", new LogMessageSupplier(20, this));

        // Each init call replaces helper and subscribes again.
        helper = new SpatialHelper();

        // Observe the mapped active-device value; changes are dispatched to this manager.
        LiveDataHelper.observeForeverDirect(LiveDataHelper.transformDirect(
                BluetoothController.getInstance().getReceiveData(), new SessionCallbacks(8)),
                new ObserverDispatcher(19, this));
    }
}
