package com.oplus.melody.ui.component.detail.gamemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oplus.melody.StartProgram;
import com.oplus.melody.btsdk.api.data.GameSoundInfo;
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

import gamesound2.GameSoundProvider;
import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * The game settings page (/ui/game_sound) of the connected earphone shows the game sound types the earphone reports
 * (query 0x012B); the user turns game mode (feature switch 40) and game sound effects (39) on and picks another type, which goes to the
 * earphone (setGameStatus 0x0420) and comes back in its report.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSoundLinkTest {
    @BeforeClass
    public static void startServer() {
        // Runs once for the class, before any test builds its pages.
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Whether the page shows the row of that text checked. */
    private static boolean checked(GameSetActivity page, String text) {
        // Finds the row by its text, then the view with the framework checkbox id inside it; the
        // row must hold such a view for the cast and the read to work.
        return ((android.widget.Checkable) StartProgram.tapTarget(page, text).findViewById(android.R.id.checkbox)).isChecked();
    }

    private static int reportedType() {
        GameSoundInfo info = GameSoundProvider.getInstance().getGameSoundInfo(EarphoneSetup.ADDRESS).getValue();
        // -1 stands for no report yet, so a wait on type 2 keeps polling instead of failing.
        return info == null ? -1 : info.getSelectType();
    }

    @Test
    public void pageShowsTheEarphonesTypesAndAChosenOneReachesTheEarphone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectedDetailPageTest.openConnected(app);
        EarphoneStandIn earphone = ConnectedDetailPageTest.earphone;
        RouteBuilder.create("/ui/game_sound").putExtra("device_mac_info", EarphoneSetup.ADDRESS)
                .putExtra("device_name", EarphoneSetup.NAME).putExtra("product_id", EarphoneSetup.PRODUCT_ID).navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Other activities may be started before the game page, so started intents are drained
        // until the first one for GameSetActivity.
        while (intent != null && !GameSetActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        GameSetActivity page = Robolectric.buildActivity(GameSetActivity.class, intent).setup().get();
        List<String> texts = ConnectedDetailPageTest.await(page, t -> t.contains("Sound effect 1") && t.contains("Sound effect 2"));
        assertTrue(texts.toString(), texts.contains("Sound effect 1") && texts.contains("Sound effect 2"));
        assertEquals(1, reportedType());

        // Game mode (feature switch 40) on first: its settings follow it.
        StartProgram.tapTarget(page, "Game mode").performClick();
        ConnectedDetailPageTest.await(page, t -> earphone.featureSwitches.get(40) == 1 && StartProgram.tapTarget(page, "Game sound effects").isEnabled());
        StartProgram.tapTarget(page, "Game sound effects").performClick();
        ConnectedDetailPageTest.await(page, t -> earphone.featureSwitches.get(39) == 1 && StartProgram.tapTarget(page, "Sound effect 2").isEnabled());
        assertEquals(1, (int) earphone.featureSwitches.get(39));
        StartProgram.tapTarget(page, "Sound effect 2").performClick();
        ConnectedDetailPageTest.await(page, t -> earphone.values.get(EarphoneStandIn.GAME_SOUND)[0] == 2 && reportedType() == 2
                && checked(page, "Sound effect 2") && !checked(page, "Sound effect 1"));
        assertEquals(2, earphone.values.get(EarphoneStandIn.GAME_SOUND)[0]);
        assertEquals(2, reportedType());
        // The page shows the pick checked, the other not.
        assertTrue(checked(page, "Sound effect 2"));
        assertTrue(!checked(page, "Sound effect 1"));
    }
}
