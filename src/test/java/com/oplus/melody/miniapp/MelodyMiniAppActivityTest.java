/*
 * Opens MelodyMiniAppActivity twice, with the statement accepted and Bluetooth enabled: first
 * without the connect and scan permissions, then with them. Each time it reads the tag of the
 * fragment in the mini container. The fragment may not be there yet when setup returns, so
 * shownPage polls for it.
 */
package com.oplus.melody.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import androidx.fragment.app.Fragment;

import app.ai.helpers.MelodyPreferences2;

import com.oplus.melody.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The mini app, once its statement is accepted, follows the Bluetooth state: without the permission it asks for it, with it the page opens. */
@RunWith(RobolectricTestRunner.class)
public class MelodyMiniAppActivityTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    private static String shownPage(MelodyMiniAppActivity activity) throws InterruptedException {
        Fragment page = null;
        // Polls every 20 ms for up to 30 s, idling the main looper so posted fragment transactions
        // run, and stops as soon as a fragment sits in the container.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && page == null; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            page = activity.getSupportFragmentManager().findFragmentById(R.id.mini_fragment_container);
        }
        // Fails the test when no page appeared in time, rather than handing back a null tag.
        assertNotNull(page);
        return page.getTag();
    }

    @Test
    public void bluetoothStateShowsThePermissionPageOrTheDevicePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Accepted before any activity is built, so both activities get past the statement to the
        // Bluetooth state.
        MelodyPreferences2.acceptStatement();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        MelodyMiniAppActivity asking = Robolectric.buildActivity(MelodyMiniAppActivity.class).setup().get();
        assertEquals("PermissionFragment", shownPage(asking));

        // Granted on the application, so only the activity built after this sees the permissions;
        // the first activity is left as it was.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        MelodyMiniAppActivity granted = Robolectric.buildActivity(MelodyMiniAppActivity.class).setup().get();
        assertEquals("EmptyFragment", shownPage(granted));
    }
}
