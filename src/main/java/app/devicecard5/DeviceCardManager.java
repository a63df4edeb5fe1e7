/*
 * Feature module that, in init, stores the application context and fetches the shared earphone
 * controller. It passes that controller through a mapping step to a consumer, then registers an
 * app-switch observer for three detail and device-list screens within two app packages. When one
 * of those screens is entered, the observer logs the event and queues a task on the main-thread
 * serial queue.
 */
package app.devicecard5;

import android.content.Context;
import android.text.TextUtils;

import app.async.MelodyThreads;
import app.bluetooth4.AbstractEarphoneController;
import app.bluetooth4.DeviceCard;
import app.devicecard4.SwitchConsumer;
import app.feature.FeatureModule;

import com.oplus.melody.common.addon.MelodyAppEnterInfo;
import com.oplus.melody.common.addon.MelodyAppExitInfo;
import com.oplus.melody.common.addon.MelodyAppSwitchManager;
import com.oplus.melody.common.addon.MelodyOnAppSwitchObserver;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceRepository;
import com.oplus.melody.ui.component.detail.DetailMainActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Optional;

public final class DeviceCardManager extends FeatureModule {
    public AbstractEarphoneController bluetoothController;
    public Context appContext;
    public final HashMap<String, DeviceCard> cards = new HashMap<>();
    /**
     * A single observer instance is created with the module and registered in init.
     */
    public final AppSwitchObserver appSwitchObserver = new AppSwitchObserver();

    @Override
    public final void init(Context context) {
        // Keeping the application context means the registration below does not hold on to a
        // shorter-lived caller context.
        this.appContext = context.getApplicationContext();
        // The controller is stored in the field here too. If the provider returns null, Optional
        // skips both the mapping and the consumer; if the mapping returns null, the consumer is
        // skipped as well.
        Optional.ofNullable(this.bluetoothController = AbstractEarphoneController.Provider.getInstance()).map(new HearingEnhanceRepository(20)).ifPresent(new SwitchConsumer(3, this));
        // The first list names the activities to watch and the second names the packages they
        // belong to; onActivityEnter checks the same three activity names again.
        MelodyAppSwitchManager.INSTANCE.registerAppSwitchObserver(this.appContext, this.appSwitchObserver, Arrays.asList(DetailMainActivity.class.getName(), "com.oplus.melody.onespace.OneSpaceDetailActivity", "com.heytap.headset.component.mydevicelist.MyDeviceListActivityForCombine"), Arrays.asList("com.oplus.melody", "com.heytap.headset"));
    }

    public final class AppSwitchObserver implements MelodyOnAppSwitchObserver {
        @Override // com.oplus.melody.common.addon.MelodyOnAppSwitchObserver
        public final void onAppEnter(MelodyAppEnterInfo melodyAppEnterInfo) {
        }

        @Override // com.oplus.melody.common.addon.MelodyOnAppSwitchObserver
        public final void onAppExit(MelodyAppExitInfo melodyAppExitInfo) {
        }

        @Override // com.oplus.melody.common.addon.MelodyOnAppSwitchObserver
        public final void onActivityEnter(MelodyAppEnterInfo melodyAppEnterInfo) {
            if (LogUtil2.isDebugEnabled()) {
                LogUtil2.debug("DeviceCardManager", "onActivityEnter , info = " + melodyAppEnterInfo);
            }
            // Only the three activity names passed at registration pass this check; any other
            // entry is logged at most and then ignored.
            if (TextUtils.equals(melodyAppEnterInfo.getTargetName(), DetailMainActivity.class.getName()) || TextUtils.equals(melodyAppEnterInfo.getTargetName(), "com.oplus.melody.onespace.OneSpaceDetailActivity") || TextUtils.equals(melodyAppEnterInfo.getTargetName(), "com.heytap.headset.component.mydevicelist.MyDeviceListActivityForCombine")) {
                // Queues the work on the main-thread serial queue instead of running it inside the
                // observer callback.
                MelodyThreads.MainThread.serialQueue.execute(new TaskRunnable(0, DeviceCardManager.this));
            }
        }

        @Override // com.oplus.melody.common.addon.MelodyOnAppSwitchObserver
        public final void onActivityExit(MelodyAppExitInfo appExitInfo) {
        }
    }
}
