package com.oplus.melody.ui.component.detail.aitranslation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ResourceServerStandIn;

/**
 * Without a phone translation app that takes earphone translation, the connected earphone's detail page has no
 * translation row (its own class: one connected earphone a JVM, see AITranslationItemTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AITranslationRowAbsentTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void withoutTheTranslationAppThereIsNoTranslationRow() throws Exception {
        Activity page = ConnectedDetailPageTest.openConnected(RuntimeEnvironment.getApplication());
        List<String> texts = ConnectedDetailPageTest.await(page, t -> t.contains("Voice commands"));
        assertTrue(texts.toString(), texts.contains("Voice commands"));
        assertFalse(texts.toString(), texts.contains("Translation settings"));
    }
}
