package app.multidevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.async.MelodyThreads;
import app.earphone3.ApiClient;

import com.oplus.melody.btsdk.manager.service.BluetoothService;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO;
import com.oplus.melody.ui.base.RouteBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * The multiple connection screen (/ui/multi_connect) lists the handhelds the earphone reports; a
 * handheld disconnected there is disconnected on the earphone, and the list shows its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiDeviceLinkTest {
    private static final String ADDRESS = EarphoneSetup.ADDRESS;
    private static final String TABLET = "AA:BB:CC:00:11:22";
    private static final String PHONE = "AA:BB:CC:00:11:33";

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(MelodyThreads.MainThread.workerHandler.get().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app until the condition holds; the btsdk service takes each request the app starts it with. */
    static void runUntil(Application app, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
                if (started.hasExtra("param_id")) {
                    Robolectric.buildService(BluetoothService.class, started).create().startCommand(0, 1);
                }
            }
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The page of /ui/multi_connect for the earphone, once the app knows the earphone's capability. */
    static Fragment openMultiConnect(Application app) throws Exception {
        runUntil(app, () -> {
            EarphoneDTO earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(ADDRESS);
            return earphone != null && earphone.getEarCapability() != null;
        });
        RouteBuilder.create("/ui/multi_connect").putExtra("device_mac_info", ADDRESS)
                .putExtra("product_id", "0A1B2C").putExtra("device_name", "Buds Link").navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(FragmentActivity.class), intent).setup().get();
        return activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * The earphone of the whitelisted product, with multi-device version version, its state set up
     * as the detail page does, then linked.
     */
    static EarphoneStandIn linkedEarphone(Application app, int version) throws Exception {
        WhitelistConfigDTO.Function function = EarphoneSetup.function();
        function.setMultiDevicesConnect(version);
        BluetoothDevice device = EarphoneSetup.bonded(app, ADDRESS, EarphoneSetup.NAME, function);
        EarphoneRepository2.getInstance().setupDevice(app, ADDRESS);
        EarphoneStandIn earphone = new EarphoneStandIn(device);
        earphone.start();
        EarphoneSetup.connectA2dp(app, device);
        EarphoneSetup.waitForLink(ADDRESS);
        return earphone;
    }

    private static MultiConnectStateDTO.Element shown(MultiDeviceFragment fragment, String address) {
        return fragment.mDeviceGroup.findPreference(address) == null ? null : fragment.findElement(address);
    }

    @Test
    public void disconnectedHandheldIsDisconnectedOnTheEarphone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = linkedEarphone(app, 2);
        // The tablet is connected as well (its data has it paired, not connected).
        earphone.handhelds.get(1).state = 2;
        MultiDeviceFragment fragment = (MultiDeviceFragment) openMultiConnect(app);
        // The page asks the earphone for its handhelds and lists them.
        runUntil(app, () -> shown(fragment, TABLET) != null && shown(fragment, PHONE) != null && shown(fragment, TABLET).getConnectionState() == 2);
        assertEquals("Tablet", fragment.mDeviceGroup.findPreference(TABLET).getTitle().toString());
        assertEquals(2, shown(fragment, TABLET).getConnectionState());

        // Tapping the connected tablet asks to disconnect it; the user agrees.
        fragment.mDeviceGroup.findPreference(TABLET).performClick();
        idle();
        assertNotNull(fragment.mConnectDialog);
        ((AlertDialog) fragment.mConnectDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(app, () -> shown(fragment, TABLET) != null && shown(fragment, TABLET).getConnectionState() == 0);
        assertTrue(earphone.requests.contains(EarphoneStandIn.SET_HANDHELD));
        assertEquals(0, earphone.handhelds.get(1).state);

        // A second disconnect of the tablet is refused by the earphone (it is not connected): its
        // answer completes the action as failed and the list stays as it was.
        CompletableFuture<?> refused = ApiClient.getInstance().sendConnectAction(ADDRESS, 2, TABLET, false);
        runUntil(app, refused::isDone);
        assertEquals(1, ((EarphoneAddressStatus) refused.get()).getSetCommandStatus());
        assertEquals(0, shown(fragment, TABLET).getConnectionState());
        assertEquals(2, fragment.mDeviceGroup.getPreferenceCount());

        // Priority supported, with the priority switch on: the priority row shows, the switch handheld row stays hidden.
        fragment.prioritySwitch.setChecked(true);
        new PriorityVisibilityConsumer(fragment, 1).accept(true, null);
        assertTrue(fragment.priorityMenuItem.isVisible());
        assertFalse(fragment.switchMenuItem.isVisible());
    }
}
