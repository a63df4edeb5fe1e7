package com.oplus.melody.ui.component.springboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;

/**
 * The deep link that other apps open (SpringBoardActivity, exported): the earphone it names becomes the app's
 * earphone, with the name and color it gives, and the screen it names opens for it.
 */
@RunWith(RobolectricTestRunner.class)
public class SpringBoardActivityTest {
    private static final String ADDRESS = "12:34:56:78:9A:BD";

    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void namedEarphoneIsSelectedAndItsScreenOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneSetup.whitelisted("Buds Air Lite");
        EarphoneSetup.bond(app, ADDRESS, "Buds Air Lite");
        Intent link = new Intent().setClassName(app, SpringBoardActivity.class.getName())
                .putExtra("activity_id", "find_device").putExtra("device_id", ADDRESS)
                .putExtra("device_name", "Buds Air Lite").putExtra("product_id", "0D4E5F").putExtra("color_id", "2");
        SpringBoardActivity board = Robolectric.buildActivity(SpringBoardActivity.class, link).setup().get();
        assertTrue(board.isFinishing());

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(ADDRESS, opened.getStringExtra("device_mac_info"));
        assertEquals("0D4E5F", opened.getStringExtra("product_id"));
        for (int i = 0; i < 600; i++) {
            EarphoneDTO selected = EarphoneRepository2.getInstance().getLastEarphone();
            if (selected != null && "Buds Air Lite".equals(selected.getName())) {
                break;
            }
            EarphoneSetup.idle();
        }
        EarphoneDTO selected = EarphoneRepository2.getInstance().getLastEarphone();
        assertEquals(ADDRESS, selected.getMacAddress());
        assertEquals("Buds Air Lite", selected.getName());
        assertEquals(2, selected.getColorId());
    }
}
