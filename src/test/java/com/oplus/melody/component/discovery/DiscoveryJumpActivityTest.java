package com.oplus.melody.component.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.oplus.melody.app.discovery.DiscoveryDialogActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.ResourceServerStandIn;

/**
 * The discovery links that other apps open: DiscoveryJumpActivity opens the discovery popup with the earphone it names
 * and closes when the popup leaves the screen; HeyDiscoveryJumpActivity opens the discovery guide.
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
    public void jumpOpensThePopupOfTheNamedEarphoneAndClosesWithIt() {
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

        // The popup shows, then leaves the screen: the link closes with it, before its 3 s timeout.
        ActivityController<DiscoveryDialogActivity> shown = Robolectric.buildActivity(DiscoveryDialogActivity.class, popup).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(jump.isFinishing());
        shown.pause();
        assertTrue(jump.isFinishing());
    }

    @Test
    public void heyDiscoveryJumpOpensTheGuide() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HeyDiscoveryJumpActivity.class,
                new Intent().setClassName(app, HeyDiscoveryJumpActivity.class.getName())).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertNotNull("no guide", guide);
        assertEquals("/ui/guide", guide.getStringExtra("route_path"));
    }
}
