/*
 * Opens the headset shoot page in two ways after the connected detail page is up: through the
 * router with address, product id, color and name, and directly with only a product id. The routed
 * path builds the recorded intent into an activity and takes the HeadsetShootFragment from the
 * common fragment container. It waits for the supported features and the Share text, then checks
 * that the page stays open, holds the product's whitelist entry and hides the photo and recording
 * rows. The direct path checks that the page finishes at once.
 */
package com.oplus.melody.ui.component.detail.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oplus.melody.R;
import com.oplus.melody.ui.base.RouteBuilder;
import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.headset.shoot.HeadsetShootFragment;
import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;

/**
 * The headset shoot page of the connected earphone (/ui/headset_shoot, its product's whitelist entry with
 * clickTakePic and headSetSoundRecord): it opens on the earphone's capabilities and stays; on a phone without the
 * vendor's camera shutter and binaural recording (DeviceUtils.isSupported, FeatureOptions.binauralRecordSupport), as
 * this one, it hides both, as the code decides.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadsetShootTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void pageOfTheConnectedEarphoneOpensAndHidesWhatThePhoneLacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectedDetailPageTest.openConnected(app);
        RouteBuilder.create("/ui/headset_shoot").putExtra("device_mac_info", EarphoneSetup.ADDRESS)
                .putExtra("product_id", EarphoneSetup.PRODUCT_ID).putExtra("product_color", "0")
                .putExtra("device_name", EarphoneSetup.NAME).navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Intents started before the route, which Robolectric only records, are skipped until the
        // one for HeadsetShootActivity comes up.
        while (intent != null && !HeadsetShootActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        HeadsetShootActivity page = Robolectric.buildActivity(HeadsetShootActivity.class, intent).setup().get();
        HeadsetShootFragment shoot = (HeadsetShootFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.melody_ui_common_fragment_container_view);
        // Both conditions must hold before the checks run: a non-null feature set on the fragment
        // and the Share text on screen.
        ConnectedDetailPageTest.await(page, t -> shoot.getSupportedFeatures() != null && t.contains("Share"));
        assertFalse(page.isFinishing());
        assertEquals(EarphoneSetup.PRODUCT_ID, shoot.getWhitelistConfig().getId());
        assertFalse(shoot.getTakePhotoPreference().isVisible());
        assertFalse(shoot.getRecordCategoryPreference().isVisible());
    }

    @Test
    public void pageWithoutAddressFinishesWithoutCrashing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectedDetailPageTest.openConnected(app);
        // Unlike the routed intent, this one carries only product_id, and setup alone must end
        // with the activity finishing.
        Intent intent = new Intent(app, HeadsetShootActivity.class).putExtra("product_id", EarphoneSetup.PRODUCT_ID);
        assertTrue(Robolectric.buildActivity(HeadsetShootActivity.class, intent).setup().get().isFinishing());
    }
}
