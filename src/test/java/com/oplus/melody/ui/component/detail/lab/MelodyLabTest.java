package com.oplus.melody.ui.component.detail.lab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.oplus.melody.StartProgram;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;
import com.oplus.melody.ui.component.detail.autovolume.ControlAutoVolumeActivity;
import com.oplus.melody.ui.component.detail.longpressvolume.LongPressVolumeActivity;

import java.util.List;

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
 * The lab of the connected earphone (its whitelist entry has long press volume and auto volume): the detail page's
 * "Lab" row opens /ui/lab, which offers auto volume (the earphone holds its feature, 28) and long press volume, and
 * each entry opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MelodyLabTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void labRowOpensTheLabWhoseEntriesOpenAutoVolumeAndLongPressVolume() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity detail = ConnectedDetailPageTest.openConnected(app);
        // The lab offers auto volume once the earphone has reported that it holds the feature (switch 28).
        ConnectedDetailPageTest.await(detail, t -> t.contains("Lab") && t.contains("Connected") && hasAutoVolume());
        assertTrue(hasAutoVolume());
        StartProgram.tapTarget(detail, "Lab").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MelodyLabActivity.class.getName(), intent.getComponent().getClassName());
        MelodyLabActivity lab = Robolectric.buildActivity(MelodyLabActivity.class, intent).setup().get();
        List<String> texts = ConnectedDetailPageTest.await(lab, t -> t.contains("Press and hold for volume") && t.contains("Adaptive volume"));
        assertTrue(texts.toString(), texts.contains("Press and hold for volume"));
        assertTrue(texts.toString(), texts.contains("Adaptive volume"));

        assertEquals("lab", opened(app, lab, "Adaptive volume", ControlAutoVolumeActivity.class).getStringExtra("route_from"));
        assertEquals("lab", opened(app, lab, "Press and hold for volume", LongPressVolumeActivity.class).getStringExtra("route_from"));
    }

    private static boolean hasAutoVolume() {
        EarphoneDTO earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(EarphoneSetup.ADDRESS);
        return earphone != null && earphone.getEarCapability() != null && earphone.getEarCapability().contains(28);
    }

    /** The screen that the entry of the text opens on the page (the lab's, the detail page): the intent that started it. */
    public static Intent opened(Application app, Activity page, String text, Class<?> screen) {
        StartProgram.tapTarget(page, text).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !screen.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }
}
