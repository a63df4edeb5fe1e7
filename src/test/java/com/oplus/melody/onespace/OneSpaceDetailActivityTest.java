package com.oplus.melody.onespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.oplus.melody.R;
import com.oplus.melody.StartProgram;
import com.oplus.melody.btsdk.multidevice.HeadsetLinkTest;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.onespace.items.battery.BatteryItemView;
import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * The OneSpace panel as the system opens it for a connected earphone: the header shows its name and its battery, the
 * connect row its connection, a noise mode tapped on the noise card goes to the earphone, and when the earphone goes
 * away the row offers to connect it. A phone's screen height, so the panel holds all its rows.
 */
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner.class)
public class OneSpaceDetailActivityTest {
    /** The server runs before the app starts, as the app's setting points at it. */
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    private static List<String> panelTexts(FragmentActivity activity) {
        List<String> texts = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                ConnectedDetailPageTest.texts(((DialogFragment) f).getDialog().getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    /** Lets the app run until the panel shows what the condition asks (30 s at most); the panel's texts. */
    private static List<String> await(FragmentActivity activity, Predicate<List<String>> condition) throws InterruptedException {
        List<String> texts = panelTexts(activity);
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 300 || System.currentTimeMillis() < end) && !condition.test(texts); i++) {
            // The pool's tasks run on its threads (awaitQuiescence would run them here, on the main thread).
            for (int q = 0; q < 50 && !ForkJoinPool.commonPool().isQuiescent(); q++) Thread.sleep(1);
            HeadsetLinkTest.deliverServiceRequests(RuntimeEnvironment.getApplication());
            EarphoneSetup.idle();
            texts = panelTexts(activity);
        }
        return texts;
    }

    @Test
    public void panelShowsTheEarphoneItsBatteryAndConnection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartProgram.bindSessionService(app);
        StartProgram.bindAliveService(app);
        StartProgram.withoutDeviceService(app);
        // The earphone with noise control, bonded, its A2DP connected and its link up.
        EarphoneRepository2.getInstance();
        EarphoneSetup.whitelisted(EarphoneSetup.NAME);
        EarphoneStandIn earphone = new EarphoneStandIn(EarphoneSetup.bond(app, EarphoneSetup.ADDRESS, EarphoneSetup.NAME));
        earphone.name = EarphoneSetup.NAME;
        earphone.start();
        EarphoneSetup.connectA2dp(app, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(EarphoneSetup.ADDRESS));
        EarphoneSetup.waitForLink(EarphoneSetup.ADDRESS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The system's OneSpace opens the panel of the earphone it lists: its address, title and model.
        Intent intent = new Intent(app, OneSpaceDetailActivity.class)
                .putExtra("device_mac_info", EarphoneSetup.ADDRESS)
                .putExtra("device_title", EarphoneSetup.NAME)
                .putExtra("model_id", EarphoneSetup.PRODUCT_ID);
        OneSpaceDetailActivity activity = Robolectric.buildActivity(OneSpaceDetailActivity.class, intent).setup().get();
        List<String> texts = await(activity, t -> t.contains("65%") && t.contains("Disconnect"));
        assertTrue(texts.toString(), texts.contains(EarphoneSetup.NAME));
        // The earbuds' and the box's battery as the earphone reported them (the box charging).
        assertTrue(texts.toString(), texts.contains("80%") && texts.contains("65%") && texts.contains("+40%"));
        assertTrue(texts.toString(), texts.contains("Disconnect"));

        // The noise card's mode tapped: the earphone takes it (noise cancellation: protocol index 4).
        StartProgram.tapTarget(activity, "Noise cancellation").performClick();
        await(activity, t -> earphone.noiseMode == 4);
        assertEquals(4, earphone.noiseMode);

        // The earphone goes away: the row offers to connect it.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(EarphoneSetup.ADDRESS);
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTED));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        texts = await(activity, t -> t.contains("Connect"));
        assertTrue(texts.toString(), texts.contains("Connect"));
    }

    /** A battery item inflated from a layout: its bar takes the item's size once the layout is done. */
    @Test
    public void batteryItemSizesItsBarWhenInflated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BatteryItemView item = new BatteryItemView(app, null);
        Method onFinishInflate = View.class.getDeclaredMethod("onFinishInflate");
        onFinishInflate.setAccessible(true);
        onFinishInflate.invoke(item);
        assertEquals((int) app.getResources().getDimension(R.dimen.melody_ui_iot_link_progress_width), item.progressBar.getLayoutParams().width);
    }
}
