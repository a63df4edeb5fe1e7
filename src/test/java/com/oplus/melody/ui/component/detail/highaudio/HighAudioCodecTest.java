package com.oplus.melody.ui.component.detail.highaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.oplus.melody.StartProgram;
import com.oplus.melody.ui.base.RouteBuilder;
import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * The detail page's high audio row (whitelist `lorveTro`: "Buds Air Lite") names the codec the earphone uses (query
 * 0x0114) among those it offers (0x0123); it opens /ui/high_audio, which lists the offered codecs, and another one
 * applied goes to the earphone (request 1064, set 0x042C) and the row names the codec the earphone then reports.
 */
@RunWith(RobolectricTestRunner.class)
public class HighAudioCodecTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void rowNamesTheEarphonesCodecAndAnAppliedOneReachesTheEarphone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity detail = ConnectedDetailPageTest.openConnected(app, "Buds Air Lite");
        EarphoneStandIn earphone = ConnectedDetailPageTest.earphone;
        // earphone.json: AAC in use, SBC, AAC and LDAC offered.
        List<String> texts = ConnectedDetailPageTest.await(detail, t -> t.contains("High-quality audio (LDAC)") && t.contains("AAC"));
        assertTrue(texts.toString(), texts.contains("High-quality audio (LDAC)") && texts.contains("AAC"));

        StartProgram.tapTarget(detail, "High-quality audio (LDAC)").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && !HighAudioActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(intent);
        Activity codecPage = Robolectric.buildActivity(HighAudioActivity.class, intent).setup().get();
        texts = ConnectedDetailPageTest.await(codecPage, t -> t.contains("LDAC") && t.contains("AAC") && t.contains("SBC"));
        assertTrue(texts.toString(), texts.contains("LDAC") && texts.contains("SBC"));
        StartProgram.tap(StartProgram.tapTarget(codecPage, "LDAC"));
        StartProgram.tap(StartProgram.tapTarget(codecPage, "Apply"));

        ConnectedDetailPageTest.await(codecPage, t -> earphone.values.get(EarphoneStandIn.CODEC_TYPE)[0] == 3);
        assertEquals(3, earphone.values.get(EarphoneStandIn.CODEC_TYPE)[0]);
        texts = ConnectedDetailPageTest.await(detail, t -> t.contains("LDAC"));
        assertTrue(texts.toString(), texts.contains("LDAC") && !texts.contains("AAC"));
    }

    @Test
    public void aStartWithoutTheEarphonesNameClosesThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A start that lacks the earphone's name: the page closes at once, without a crash.
        RouteBuilder route = RouteBuilder.create("/ui/high_audio");
        route.addExtra("device_mac_info", EarphoneSetup.ADDRESS);
        route.navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        ActivityController<HighAudioActivity> page = Robolectric.buildActivity(HighAudioActivity.class, intent).setup();
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
    }
}
