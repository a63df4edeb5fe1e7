package com.oplus.melody.ui.component.detail.dress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.async.MelodyThreads;

import carousel.CarouselDressRepository;
import com.oplus.melody.model.repository.personaldress.carousel.CarouselDressDTO;

import com.oplus.melody.R;
import com.oplus.melody.StartProgram;
import com.oplus.melody.btsdk.manager.service.BluetoothService;
import com.oplus.melody.btsdk.multidevice.HeadsetLinkTest;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.model.repository.earphone.EarToneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO;
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository2;
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository;
import com.oplus.melody.ui.base.RouteBuilder;
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditActivity;
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * What the personal dress tests share: the server stand-in, the earphone of the product (0A1B2C, colour 0: the stand-in reports none) bonded
 * and linked to its stand-in, the requests the app sends its btsdk service handed on, the screens opened by route.
 * Each test class runs in its own JVM, as the app in its own process.
 */
public abstract class PersonalDressTestBase {
    protected static final String ADDRESS = EarphoneSetup.ADDRESS;
    protected static final String PRODUCT = "0A1B2C";

    private BluetoothService btService;

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Runs the posted work, and hands the requests the app sends its btsdk service on as Android does. */
    protected void idle(Application app) throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(MelodyThreads.MainThread.workerHandler.get().getLooper()).idle();
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (started.hasExtra("param_id")) {
                if (this.btService == null) {
                    this.btService = Robolectric.buildService(BluetoothService.class, started).create().get();
                }
                this.btService.onStartCommand(started, 0, 1);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until the condition holds, for 30 seconds at most (a loaded machine is slow). */
    protected void await(Application app, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(app);
        }
    }

    /** The whitelisted earphone of the product, bonded, its detail page's state set up (the server at hand). */
    protected BluetoothDevice bondedEarphone(Application app) {
        ResourceServerStandIn.start();
        BluetoothDevice device = EarphoneSetup.bonded(app, ADDRESS, EarphoneSetup.NAME, EarphoneSetup.function());
        EarphoneRepository2.getInstance().setupDevice(app, ADDRESS);
        return device;
    }

    /** The earphone (its data announces its tones), linked. */
    protected EarphoneStandIn linkedEarphone(Application app) throws Exception {
        BluetoothDevice device = bondedEarphone(app);
        EarphoneStandIn earphone = new EarphoneStandIn(device);
        earphone.start();
        EarphoneSetup.connectA2dp(app, device);
        EarphoneSetup.waitForLink(ADDRESS);
        await(app, () -> earphone.requests.contains(EarphoneStandIn.EAR_TONE));
        assertTrue(earphone.requests.contains(EarphoneStandIn.EAR_TONE));
        // The screens reach the repositories' live data through the alive service.
        StartProgram.bindAliveService(app);
        StartProgram.withoutDeviceService(app);
        return earphone;
    }

    protected Activity open(Application app, String route, String... extras) {
        RouteBuilder builder = RouteBuilder.create(route)
                .withString("device_mac_info", ADDRESS)
                .withString("device_name", "Buds Link")
                .withString("product_id", PRODUCT)
                .withString("product_color", "0");
        for (int i = 0; i < extras.length; i += 2) {
            builder.withString(extras[i], extras[i + 1]);
        }
        builder.navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(route, intent);
        return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    protected static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void texts(View view, List<TextView> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The shown text view of the screen with this text, or null. */
    protected static TextView find(Activity activity, String text) {
        List<TextView> views = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), views);
        for (TextView view : views) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    /** Opens the list, taps the dress with this title and taps its detail page's apply button. */
    protected Activity applyFromList(Application app, String title) throws Exception {
        Activity list = open(app, "/ui/dress");
        await(app, () -> find(list, title) != null);
        View item = find(list, title);
        while (item != null && !item.isClickable()) {
            item = (View) item.getParent();
        }
        if (item == null) {
            List<TextView> shown = new ArrayList<>();
            texts(list.getWindow().getDecorView(), shown);
            StringBuilder seen = new StringBuilder();
            for (TextView view : shown) {
                seen.append(view.getText()).append('|');
            }
            throw new AssertionError(title + " not in " + seen);
        }
        item.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        Activity detail = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        idle(app);
        detail.findViewById(R.id.dress_apply_btn).performClick();
        return detail;
    }
}
