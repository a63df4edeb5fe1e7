package com.oplus.melody.component.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.oplus.melody.app.discovery.DiscoveryDialogActivity;
import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;

/**
 * The discovery links that other apps open: DiscoveryJumpActivity opens the discovery popup with the earphone it names
 * (its name, and the button that connects it) and closes when the popup leaves the screen; HeyDiscoveryJumpActivity
 * opens the guide of the connected earphone.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryJumpActivityTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void jumpOpensThePopupOfTheNamedEarphoneAndClosesWithIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent().setClassName(app, DiscoveryJumpActivity.class.getName())
                .putExtra("device_mac_info", "12:34:56:78:9A:BC").putExtra("product_id", "0A1B2C")
                .putExtra("device_name", "Buds Link").putExtra("route_from", "onNewDeviceDiscovery").putExtra("route_value", "-45");
        DiscoveryJumpActivity jump = Robolectric.buildActivity(DiscoveryJumpActivity.class, link).setup().get();

        Intent popup = shadowOf(app).getNextStartedActivity();
        assertNotNull("no discovery popup", popup);
        assertEquals(DiscoveryDialogActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("12:34:56:78:9A:BC", popup.getStringExtra("device_mac_info"));
        assertEquals("0A1B2C", popup.getStringExtra("product_id"));
        assertEquals("-45", popup.getStringExtra("route_value"));

        // The popup shows the earphone the link names, ready to connect it, then leaves the screen: the link closes
        // with it, before its 3 s timeout.
        ActivityController<DiscoveryDialogActivity> shown = Robolectric.buildActivity(DiscoveryDialogActivity.class, popup).setup();
        EarphoneSetup.await(() -> dialogTexts().containsAll(Arrays.asList("Buds Link", "Connect")));
        assertTrue(dialogTexts().toString(), dialogTexts().containsAll(Arrays.asList("Buds Link", "Connect")));
        assertFalse(jump.isFinishing());
        shown.pause();
        assertTrue(jump.isFinishing());
    }

    /** The texts that the shown dialog shows. */
    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<>()
                : ConnectedDetailPageTest.texts(dialog.getWindow().getDecorView(), new ArrayList<>());
    }

    @Test
    public void heyDiscoveryJumpOpensTheGuideOfTheEarphone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneSetup.connected(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the app started before the link is opened is not the guide.
        }
        Robolectric.buildActivity(HeyDiscoveryJumpActivity.class,
                new Intent().setClassName(app, HeyDiscoveryJumpActivity.class.getName())).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        Intent guideIntent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no guide", guideIntent);
        assertEquals("/ui/guide", guideIntent.getStringExtra("route_path"));
        // The guide of the connected earphone: its product's pages from the server stand-in.
        Activity guide = Robolectric.buildActivity(Class.forName(guideIntent.getComponent().getClassName())
                .asSubclass(Activity.class), guideIntent).setup().get();
        EarphoneSetup.await(() -> ConnectedDetailPageTest.texts(guide.getWindow().getDecorView(), new ArrayList<>()).contains("Noise control"));
        List<String> texts = ConnectedDetailPageTest.texts(guide.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("Noise control"));
    }
}
