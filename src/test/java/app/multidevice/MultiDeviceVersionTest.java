package app.multidevice;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.obveto.MultipleConnectionFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Priority and unpair come with version 2 of the multi-device function, as the whitelist gives it. */
@RunWith(RobolectricTestRunner.class)
public class MultiDeviceVersionTest {
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void priorityAndUnpairNeedVersionTwoOfTheMultiDeviceFunction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Version 1 opens the first page, which offers neither priority nor unpair.
        MultiDeviceLinkTest.linkedEarphone(app, 1);
        assertTrue(MultiDeviceLinkTest.openMultiConnect(app) instanceof MultipleConnectionFragment);
    }
}
