package com.oplus.melody.ui.component.detail.zenmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import androidx.preference.TwoStatePreference;

import app.async.MelodyThreads;

import com.oplus.melody.R;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.btsdk.manager.service.BluetoothService;
import com.oplus.melody.btsdk.multidevice.HeadsetLinkTest;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.ui.base.RouteBuilder;
import com.oplus.melody.ui.component.detail.zenmode.main.ZenModeMainActivity;
import com.oplus.melody.ui.component.detail.zenmode.v2.ZenModeMainActivityV2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;
import ui.fragment.ZenModeFragment;

/** Zen mode on the linked earphone: the zen mode page follows the earphone's switch, turns it off, and on once it is worn. */
@RunWith(RobolectricTestRunner.class)
public class ZenModeLinkTest {
    private static final String ADDRESS = "12:34:56:78:9A:BC";

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        await(condition, 300);
    }

    private static void await(BooleanSupplier condition, int times) throws InterruptedException {
        for (int i = 0; i < times && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(MelodyThreads.MainThread.workerHandler.get().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The zen mode switch of the earphone that the app's repository publishes; -1 for none. */
    static int zenSwitch() {
        EarphoneDTO earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(ADDRESS);
        return earphone == null ? -1 : earphone.getZenModeSwitchStatus();
    }

    /** The feature switches the earphone reported to the btsdk service; null before it has. */
    private static Object reportedSwitches() {
        DeviceInfo info = DeviceInfoManager.InstanceHolder.INSTANCE.getDeviceInfo(ADDRESS);
        return info == null ? null : info.getFeatureSwitchInfo();
    }

    /** A whitelisted earphone with zen mode (feature switch 15, on or off), linked as the detail page sets it up. */
    static EarphoneStandIn linkedEarphone(Application app, boolean zenOn) throws Exception {
        WhitelistConfigDTO.Function function = new WhitelistConfigDTO.Function();
        function.setZenMode(1);
        BluetoothDevice device = HeadsetLinkTest.bondedEarphone(app, ADDRESS, "Buds Link", function);
        EarphoneRepository2.getInstance().setupDevice(app, ADDRESS);
        EarphoneStandIn earphone = new EarphoneStandIn(device);
        earphone.commands.add(EarphoneStandIn.FEATURE_SWITCH);
        // Capability bit 3 also enables the feature switch set (0x0403).
        earphone.commands.add(EarphoneStandIn.SET_FEATURE_SWITCH - 0x0300);
        earphone.featureSwitches.put(15, zenOn ? 1 : 0);
        earphone.start();
        HeadsetLinkTest.connectA2dp(app, device);
        int expected = zenOn ? 1 : 0;
        // Linked once the earphone's feature switches have been read and reported.
        await(() -> zenSwitch() == expected && reportedSwitches() != null);
        assertEquals(earphone.requests.toString(), expected, zenSwitch());
        await(() -> false, 4);
        return earphone;
    }

    private static ZenModeFragment openZenMode(Application app) {
        RouteBuilder.create("/ui/zen_mode/main")
                .putExtra("device_mac_info", ADDRESS)
                .putExtra("device_name", "Buds Link")
                .putExtra("product_id", "0A1B2C")
                .putExtra("product_color", "0")
                .navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ZenModeMainActivity activity = Robolectric.buildActivity(ZenModeMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.mZenModeMainFragment;
    }

    /** The app's request to the btsdk service, which Android starts with it. */
    static void deliverServiceRequest(Application app, int paramId) {
        Intent request = null;
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (started.getIntExtra("param_id", 0) == paramId) {
                request = started;
            }
        }
        assertNotNull(request);
        Robolectric.buildService(BluetoothService.class, request).create().startCommand(0, 1);
    }

    @Test
    public void zenModeSwitchFollowsTheEarphoneAndTurnsItOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = linkedEarphone(app, true);

        // The page shows the zen mode the earphone reported.
        ZenModeFragment fragment = openZenMode(app);
        TwoStatePreference turnOn = fragment.findPreference("key_zen_mode_manually_turn_on_preference");
        assertTrue(turnOn.isChecked());

        // Turned off on the page: the feature switch goes over the link and the earphone takes it.
        turnOn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        deliverServiceRequest(app, 1012);
        await(() -> Integer.valueOf(0).equals(earphone.featureSwitches.get(15)) && zenSwitch() == 0);
        assertTrue(earphone.requests.contains(EarphoneStandIn.SET_FEATURE_SWITCH));
        assertEquals(Integer.valueOf(0), earphone.featureSwitches.get(15));
        assertEquals(0, zenSwitch());
        assertFalse(turnOn.isChecked());

        // Worn (both earbuds in the ear, as the earphone reports it) and turned on: the earphone takes it.
        earphone.inEar.add(1);
        earphone.inEar.add(2);
        earphone.reportEarStatus();
        EarphoneSetup.await(fragment::getCanTurnOn);
        turnOn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        deliverServiceRequest(app, 1012);
        EarphoneSetup.await(() -> Integer.valueOf(1).equals(earphone.featureSwitches.get(15)) && zenSwitch() == 1);
        assertEquals(Integer.valueOf(1), earphone.featureSwitches.get(15));
        assertTrue(turnOn.isChecked());

        // The page the zen mode player's notification opens, zen mode on as above: turned off, it turns on again outside a call
        // and is refused during one.
        RouteBuilder.create("/ui/zen_mode/main_v2").putExtra("device_mac_info", ADDRESS).putExtra("product_id", "0A1B2C").navigate(app);
        ZenModeMainActivityV2 notificationPage = Robolectric.buildActivity(ZenModeMainActivityV2.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TwoStatePreference play = notificationPage.mZenModeMainFragment.findPreference("key_zen_mode_manually_turn_on_preference");
        await(play::isEnabled);
        assertTrue(play.isChecked());
        play.performClick();
        await(() -> false, 4);
        play.performClick();
        await(() -> false, 4);
        assertTrue(play.isChecked());
        assertNull(ShadowToast.getTextOfLatestToast());
        play.performClick();
        await(() -> false, 4);
        app.getSystemService(AudioManager.class).setMode(AudioManager.MODE_IN_CALL);
        play.performClick();
        await(() -> false, 4);
        assertFalse(play.isChecked());
        assertEquals(app.getString(R.string.melody_ui_in_call_do_not_disturb_can_not_open), ShadowToast.getTextOfLatestToast());
    }
}
