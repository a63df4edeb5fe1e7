package app.equalizer2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.async.MelodyThreads;
import app.equalizer.EqData;

import com.oplus.melody.StartProgram;
import com.oplus.melody.btsdk.manager.service.BluetoothService;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.ui.base.RouteBuilder;
import com.oplus.melody.ui.component.detail.equalizer.CustomEqPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * The custom EQ screen (/ui/custom_eq) lists the earphone's equalizers, and a band moved in the
 * adjust sheet goes to the earphone; the screen shows what the earphone then reports. The menu of
 * its bar renames and deletes one (on a phone's screen, which shows all the rows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CustomEqLinkTest {
    private static final String ADDRESS = EarphoneSetup.ADDRESS;

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(MelodyThreads.MainThread.workerHandler.get().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app until the condition holds; the btsdk service takes each request the app starts it with. */
    private static void runUntil(Application app, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
                if (started.hasExtra("param_id")) {
                    Robolectric.buildService(BluetoothService.class, started).create().startCommand(0, 1);
                }
            }
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The gains the screen's row of the equalizer shows. */
    private static int[] shownGains(CustomEqFragment fragment, int id) {
        CustomEqPreference row = fragment.customEqGroup.findPreference("custom_eq_" + id);
        return row == null || row.eqData == null ? null : row.eqData.getDbValue();
    }

    /** The custom EQ screen of the connected earphone, its equalizers listed. */
    private static CustomEqFragment openCustomEq(Application app) throws Exception {
        RouteBuilder.create("/ui/custom_eq").putExtra("device_mac_info", ADDRESS)
                .putExtra("product_id", EarphoneSetup.PRODUCT_ID).putExtra("device_name", EarphoneSetup.NAME).navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(FragmentActivity.class), intent).setup().get();
        CustomEqFragment fragment = (CustomEqFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The screen asks the earphone for its equalizers and lists them.
        runUntil(app, () -> shownGains(fragment, 1) != null && shownGains(fragment, 2) != null);
        assertEquals("Voice", fragment.customEqGroup.<CustomEqPreference>findPreference("custom_eq_2").getTitle().toString());
        assertArrayEquals(new int[]{-1, 2, 1}, shownGains(fragment, 2));
        return fragment;
    }

    @Test
    public void movedBandGoesToEarphoneAndMenuRenamesAndDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = EarphoneSetup.connected(app);
        // The detail page of the earphone sets up its state in the repository.
        EarphoneRepository2.getInstance().setupDevice(app, ADDRESS);
        CustomEqFragment fragment = openCustomEq(app);

        // The adjust sheet of "Voice": its middle band moves to -3 (thumb index 6 - (-3) = 9).
        EqData voice = fragment.customEqGroup.<CustomEqPreference>findPreference("custom_eq_2").eqData;
        fragment.showEditDialog(voice);
        idle();
        fragment.adjustDialog.onSectionChanged(fragment.adjustDialog.sectionSeekBars[1], 1, 9);
        runUntil(app, () -> shownGains(fragment, 2) != null && shownGains(fragment, 2)[1] == -3);
        assertTrue(earphone.requests.contains(EarphoneStandIn.SET_EQ));
        assertArrayEquals(new int[]{-1, -3, 1}, earphone.equalizers.get(1).gain);
        assertArrayEquals(new int[]{-1, -3, 1}, shownGains(fragment, 2));

        // +5 (thumb index 1) is outside the -3 to 3 that "Voice" takes: the earphone refuses it and
        // the screen stays as it was.
        int before = earphone.requests.size();
        fragment.adjustDialog.onSectionChanged(fragment.adjustDialog.sectionSeekBars[0], 0, 1);
        runUntil(app, () -> earphone.requests.subList(before, earphone.requests.size()).contains(EarphoneStandIn.SET_EQ));
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertArrayEquals(new int[]{-1, -3, 1}, earphone.equalizers.get(1).gain);
        assertArrayEquals(new int[]{-1, -3, 1}, shownGains(fragment, 2));
        fragment.adjustDialog.dismiss();

        // The page's bar: the name of the detail row that opens it, and Up. Its menu renames the equalizer in use
        // ("Bass boost" becomes "Deep bass")...
        AppCompatActivity activity = (AppCompatActivity) fragment.requireActivity();
        View screen = activity.getWindow().getDecorView();
        assertEquals("Equalizer", activity.getSupportActionBar().getTitle().toString());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        StartProgram.menuItemTap(screen, "Rename").run();
        idle();
        ((EditText) StartProgram.tapTarget(activity, "Bass boost")).setText("Deep bass");
        StartProgram.tap(StartProgram.tapTarget(activity, "OK"));
        runUntil(app, () -> "Deep bass".equals(earphone.equalizers.get(0).name)
                && "Deep bass".contentEquals(fragment.customEqGroup.<CustomEqPreference>findPreference("custom_eq_1").getTitle()));
        // ... and deletes one: Edit, "Voice" checked, Delete and the confirmation's Delete.
        StartProgram.menuItemTap(screen, "Edit").run();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        StartProgram.tap(StartProgram.tapTarget(activity, "Voice"));
        idle();
        StartProgram.menuItemTap(screen, "Delete").run();
        idle();
        StartProgram.tap(StartProgram.tapTarget(activity, "Delete"));
        runUntil(app, () -> earphone.equalizers.size() == 1 && fragment.customEqGroup.findPreference("custom_eq_2") == null);
        assertEquals("Deep bass", earphone.equalizers.get(0).name);
    }
}
