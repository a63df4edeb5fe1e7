package com.oplus.melody.ui.component.springboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.oplus.melody.StartProgram;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;
import com.oplus.melody.ui.component.detail.DetailMainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;

/**
 * The deep link that other apps open (SpringBoardActivity, exported): the earphone it names becomes the app's
 * earphone, with the name and color it gives, and the screen it names opens for it: ear_detail the detail page of the
 * connected earphone, which shows it connected.
 */
@RunWith(RobolectricTestRunner.class)
public class SpringBoardActivityTest {
    private static final String ADDRESS = "12:34:56:78:9A:BD";

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class, before any test builds an application.
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void namedEarphoneIsSelectedAndItsScreenOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The earphone is whitelisted and bonded under the same name that the link passes in
        // device_name.
        EarphoneSetup.whitelisted("Buds Air Lite");
        EarphoneSetup.bond(app, ADDRESS, "Buds Air Lite");
        Intent link = new Intent().setClassName(app, SpringBoardActivity.class.getName())
                .putExtra("activity_id", "find_device").putExtra("device_id", ADDRESS)
                .putExtra("device_name", "Buds Air Lite").putExtra("product_id", "0D4E5F").putExtra("color_id", "2");
        SpringBoardActivity board = Robolectric.buildActivity(SpringBoardActivity.class, link).setup().get();
        // By the end of setup the board has already called finish, having started the next screen.
        assertTrue(board.isFinishing());

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        // The link's device_id reaches the started screen as device_mac_info, and product_id
        // passes through under the same key.
        assertEquals(ADDRESS, opened.getStringExtra("device_mac_info"));
        assertEquals("0D4E5F", opened.getStringExtra("product_id"));
        // Polls up to 600 times, idling through EarphoneSetup between reads, until the last
        // earphone carries the link's name. If it never does, the loop simply ends and the
        // assertions below fail.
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
        // color_id is passed as the string "2" and read back as the int 2.
        assertEquals(2, selected.getColorId());
    }

    @Test
    public void earDetailOpensTheDetailPageOfTheConnectedEarphone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Binds the session and alive services without the device service, then connects
        // EarphoneSetup's earphone before the link is opened.
        StartProgram.bindSessionService(app);
        StartProgram.bindAliveService(app);
        StartProgram.withoutDeviceService(app);
        EarphoneSetup.connected(app);
        // Drains every activity started so far, so that the next getNextStartedActivity returns
        // the one the link starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the app started before the link is opened is not its screen.
        }
        Intent link = new Intent().setClassName(app, SpringBoardActivity.class.getName())
                .putExtra("activity_id", "ear_detail").putExtra("device_id", EarphoneSetup.ADDRESS)
                .putExtra("device_name", EarphoneSetup.NAME).putExtra("product_id", EarphoneSetup.PRODUCT_ID).putExtra("color_id", "1");
        Robolectric.buildActivity(SpringBoardActivity.class, link).setup();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailMainActivity.class.getName(), opened.getComponent().getClassName());
        // The page shows the earphone connected, with its battery.
        Activity page = Robolectric.buildActivity(DetailMainActivity.class, opened).setup().get();
        // ConnectedDetailPageTest.await collects the page's texts until both the connection word
        // and the battery string appear; the assertions print the texts if they don't.
        List<String> texts = ConnectedDetailPageTest.await(page, t -> t.contains("Connected") && t.contains("80 / 65 / 40"));
        assertTrue(texts.toString(), texts.contains("Connected"));
        assertTrue(texts.toString(), texts.contains("80 / 65 / 40"));
    }
}
