package com.oplus.melody.ui.component.detail.lab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.oplus.melody.StartProgram;
import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;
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

/**
 * The lab of the connected earphone (its whitelist entry has long press volume): the detail page's "Lab" row opens
 * /ui/lab, which offers long press volume and opens its screen.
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
    public void labRowOpensTheLabWhoseEntryOpensLongPressVolume() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity detail = ConnectedDetailPageTest.openConnected(app);
        ConnectedDetailPageTest.await(detail, t -> t.contains("Lab") && t.contains("Connected"));
        StartProgram.tapTarget(detail, "Lab").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MelodyLabActivity.class.getName(), intent.getComponent().getClassName());
        MelodyLabActivity lab = Robolectric.buildActivity(MelodyLabActivity.class, intent).setup().get();
        List<String> texts = ConnectedDetailPageTest.await(lab, t -> t.contains("Press and hold for volume"));
        assertTrue(texts.toString(), texts.contains("Press and hold for volume"));

        StartProgram.tapTarget(lab, "Press and hold for volume").performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !LongPressVolumeActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(LongPressVolumeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("lab", next.getStringExtra("route_from"));
    }
}
