package com.oplus.melody.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.net.Uri;
import android.os.Bundle;

import com.oplus.cardwidget.domain.action.CardWidgetAction;
import com.oplus.melody.StartProgram;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.smartenginehelper.dsl.DSLCoder;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * The launcher's card of the connected earphone, as its host calls the app's card provider: the card shows the
 * earphone's name and battery, and a noise mode tapped on it reaches the earphone.
 */
@RunWith(RobolectricTestRunner.class)
public class CardWidgetTest {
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

    /** The app started with its services bound and the earphone, with noise control, connected. */
    private static EarphoneStandIn connected(Application app) throws Exception {
        StartProgram.bindSessionService(app);
        StartProgram.bindAliveService(app);
        StartProgram.withoutDeviceService(app);
        EarphoneRepository2.getInstance();
        EarphoneSetup.whitelisted(EarphoneSetup.NAME);
        EarphoneStandIn earphone = new EarphoneStandIn(EarphoneSetup.bond(app, EarphoneSetup.ADDRESS, EarphoneSetup.NAME));
        earphone.name = EarphoneSetup.NAME;
        earphone.start();
        EarphoneSetup.connectA2dp(app, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(EarphoneSetup.ADDRESS));
        EarphoneSetup.waitForLink(EarphoneSetup.ADDRESS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return earphone;
    }

    private static Object shown(String widgetCode, String viewId, String property) {
        DSLCoder card = CardWidgetAction.posted.get(widgetCode);
        java.util.Map<String, Object> view = card == null ? null : card.getUpdates().get(viewId);
        return view == null ? null : view.get(property);
    }

    @Test
    public void earphoneCardShowsTheEarphoneAndItsNoiseModeTappedReachesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = connected(app);
        String authority = "com.oplus.melody.card.MelodyCardWidgetProvider";
        MelodyCardWidgetProvider provider = (MelodyCardWidgetProvider) app.getContentResolver()
                .acquireContentProviderClient(authority).getLocalContentProvider();

        // The earphone is the one the user works with (the app's active address); the launcher shows the card: the
        // active earphone's data is posted (this product's whitelist type takes the card's "darwin" layout).
        EarphoneRepository2.getInstance().setAddress(EarphoneSetup.ADDRESS);
        provider.onResume(app, "card-1");
        EarphoneSetup.await(() -> EarphoneSetup.NAME.equals(shown("card-1", "darwinTitle", "text")) && "80%".equals(shown("card-1", "darwinBatteryText", "text")));
        assertEquals(EarphoneSetup.NAME, shown("card-1", "darwinTitle", "text"));
        assertEquals("80%", shown("card-1", "darwinBatteryText", "text"));

        // The user taps noise cancellation on the card: the host, which holds the assistant permission, calls the
        // provider's method with the params that the card's click gives (the address, mode type 2, its protocol
        // index 4, as texts).
        Bundle params = new Bundle();
        params.putString("arg1", EarphoneSetup.ADDRESS);
        params.putString("arg2", "2");
        params.putString("arg3", "4");
        // (Robolectric's caller is the app's own process: the permission is granted there.)
        shadowOf(app).grantPermissions("com.oplus.permission.safe.ASSISTANT");
        app.getContentResolver().call(Uri.parse(MelodyCardWidgetProvider.URI), MelodyCardWidgetProvider.METHOD_SET_NOISE, null, params);
        EarphoneSetup.await(() -> earphone.noiseMode == 4);
        assertEquals(4, earphone.noiseMode);
    }
}
