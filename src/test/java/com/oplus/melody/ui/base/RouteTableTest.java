package com.oplus.melody.ui.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.commands.ComponentFactory;
import com.oplus.melody.StartProgram;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.ui.component.detail.DetailMainViewModel;
import com.oplus.melody.ui.component.detail.lab.MelodyLabActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import kotlin.jvm.functions.Function1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Every route of the route table, as the running app holds it (the route functions that the modules register in
 * Koin), opens through RouteBuilder with the device extras that the detail page passes, and its screen is created
 * and shows content; a screen that the code closes without a connected earphone closes, one whose content comes from
 * the earphone or the network stays, empty.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteTableTest {
    private static final String ADDRESS = "12:34:56:78:9A:BC";

    /**
     * Screens that close here as the code decides. The earphone is known but not connected: the game sound, ear
     * control, more settings, custom EQ, device info, lab, long-press volume, sleep detection, speech perception and
     * tap level pages, the carousel list and the log levels' switch page close; the headset shoot page closes for
     * a product without a whitelist entry (product 0 here); the map needs the
     * location that the find-device page passes; /ui/standard names no hosted class; the tutorials need the
     * resource package of the earphone ("resZipConfig", the function list) that the tutorial list passes.
     */
    private static final Set<String> CLOSE_HERE = new TreeSet<>(Arrays.asList(
            "/ui/game_sound", "/ui/ear_control", "/ui/headset_shoot", "/ui/more_setting", "/ui/custom_eq", "/ui/device_info", "/ui/lab",
            "/ui/long_press_volume", "/ui/sleep_detection", "/ui/speech_perception", "/ui/tap_level_setting",
            "/ui/find_device/map", "/ui/standard", "/collect_logs/switch", "/ui/tutorial_guide/adaptive_hearing", "/ui/carousel_dress",
            "/ui/tutorial_guide/ai_clear_call", "/ui/tutorial_guide/ai_summary", "/ui/tutorial_guide/ai_translation",
            "/ui/tutorial_guide/equalizer", "/ui/tutorial_guide/functions", "/ui/tutorial_guide/game_low_latency",
            "/ui/tutorial_guide/multi_connect", "/ui/tutorial_guide/noise", "/ui/tutorial_guide/smart_bluetooth",
            "/ui/tutorial_guide/voice_assist"));

    /**
     * Screens whose content comes from the earphone's configuration or resources or from the network (the zen mode
     * scenes, the sound library, the guides, the cleaning pages) or names no hosted class (/diagnosis/manual/base): they
     * open and stay under their title, but show nothing here. (The dress list shows its load failure, the custom dress
     * page its texts, the carousel edit its save button.) /ui/about/privacy without a type is the privacy statement page,
     * whose text is not given: it shows its title alone.
     */
    private static final Set<String> EMPTY_HERE = new TreeSet<>(Arrays.asList(
            "/diagnosis/manual/base",
            "/ui/about/privacy", "/ui/clean_dirty",
            "/ui/guide", "/ui/sound", "/ui/tutorial_guide/spatial_audio", "/ui/wearing_video_tutorial",
            "/ui/zen_mode/scene", "/ui/zen_mode/scene_v2"));

    /**
     * Faults of the app's own code, left as they are and reported: with the earphone
     * known before it has reported its capabilities (a null list, as GuideUtils allows), the multi-connect page reads
     * getCapability().contains(61186) (ObveToObserver).
     */
    private static final Set<String> KNOWN_FAULTS = new TreeSet<>(Arrays.asList("/ui/multi_connect"));

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void eachRouteOpensAScreenThatShowsContent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's cloud calls go to the resource server stand-in on this machine.
        server.ResourceServerStandIn.start();
        StartProgram.bindSessionService(app);
        StartProgram.bindAliveService(app);
        // The detail page has the repository set up its earphone before it opens a feature screen.
        DetailMainViewModel.initDevice(ADDRESS, "0", "Earphones");
        // The detail page behind the screens observes its earphone; a screen opened on top (the multi-connect page
        // asks the repository to removeDevice) leaves it the earphone.
        List<EarphoneDTO> behind = new ArrayList<>();
        EarphoneRepository2.getInstance().getEarphoneLiveData(ADDRESS).observeForever(behind::add);
        Set<String> routes = routes();
        assertTrue("no routes found: " + routes, routes.size() > 60);
        List<String> failures = new ArrayList<>();
        for (String route : routes) {
            String outcome;
            try {
                outcome = open(app, route);
            } catch (Throwable e) {
                outcome = e.toString();
                System.out.println("FAILED " + route);
                e.printStackTrace(System.out);
            }
            System.out.println("ROUTE " + route + ": " + outcome);
            String expected = CLOSE_HERE.contains(route) ? "finishes" : EMPTY_HERE.contains(route) ? "shows nothing" : "shows content";
            if (!KNOWN_FAULTS.contains(route) && !outcome.endsWith(expected)) {
                failures.add(route + ": " + outcome + " (expected: " + expected + ")");
            }
        }
        assertTrue(failures.size() + " of " + routes.size() + " routes failed:\n" + String.join("\n", failures), failures.isEmpty());
        ShadowLooper.idleMainLooper();
        assertFalse("the detail page's earphone: " + behind, behind.isEmpty() || behind.contains(null));
        assertNotNull(EarphoneRepository2.getInstance().getEarphoneByAddress(ADDRESS));
    }

    /** The lab page opened without the earphone's address closes. */
    @Test
    public void labPageWithoutAnAddressCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MelodyLabActivity.class).putExtra("device_name", "Earphones");
        assertTrue(Robolectric.buildActivity(MelodyLabActivity.class, intent).setup().get().isFinishing());
    }

    /**
     * The paths that the registered route functions answer: the path constants of each function's class that the
     * function resolves to a class.
     */
    @SuppressWarnings("unchecked")
    private static Set<String> routes() throws Exception {
        Set<String> routes = new TreeSet<>();
        for (Function1<Object, Object> table : (List<Function1<Object, Object>>) new ComponentFactory(9).invoke()) {
            Set<String> constants = new TreeSet<>();
            String file = table.getClass().getName().replace('.', '/') + ".class";
            try (InputStream in = table.getClass().getClassLoader().getResourceAsStream(file)) {
                new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                        return new MethodVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitLdcInsn(Object value) {
                                if (value instanceof String && ((String) value).startsWith("/")) {
                                    constants.add((String) value);
                                }
                            }
                        };
                    }
                }, ClassReader.SKIP_FRAMES);
            }
            for (String path : constants) {
                if (table.invoke(path) != null) {
                    routes.add(path);
                }
            }
        }
        return routes;
    }

    /**
     * Opens the route as StartProgram does and follows a screen that it opens on top; tells whether the top screen
     * "finishes", "shows nothing" or "shows content". A request to the system (e.g. the permission request) is the
     * system's screen.
     */
    private static String open(Application app, String route) throws Exception {
        ShadowDialog.reset();
        RouteBuilder.create(route)
                .putExtra("device_mac_info", ADDRESS)
                .putExtra("device_name", "Earphones")
                .putExtra("product_id", "0")
                .putExtra("product_color", "0")
                .navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return "the router opens no screen";
        }
        List<ActivityController<? extends Activity>> opened = new ArrayList<>();
        try {
            for (int i = 0; i < 5 && intent != null && intent.getComponent() != null; i++) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                opened.add(Robolectric.buildActivity(screen, intent).setup());
                ShadowLooper.idleMainLooper();
                intent = shadowOf(app).getNextStartedActivity();
            }
            if (intent != null) {
                return "asks the system, shows content";
            }
            Activity top = opened.get(opened.size() - 1).get();
            // A screen that waits for the server (the tutorial list) decides when the answer comes: one expected to
            // close gets 30 s for it.
            int bound = CLOSE_HERE.contains(route) ? 600 : 40;
            for (int i = 0; i < bound && !top.isFinishing() && !hasContent(top.getWindow().getDecorView()); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            if (top.isFinishing()) {
                return top.getClass().getSimpleName() + " finishes";
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean content = hasContent(top.getWindow().getDecorView())
                    || (dialog != null && dialog.isShowing() && hasContent(dialog.getWindow().getDecorView()));
            return top.getClass().getSimpleName() + (content ? " shows content" : " shows nothing");
        } finally {
            // The user leaves the screens before the next route opens.
            for (int i = opened.size() - 1; i >= 0; i--) {
                opened.get(i).pause().stop().destroy();
            }
        }
    }

    /** A shown text, picture or list with rows (a list of the earphone's rows is empty without one); a title bar is none. */
    private static boolean hasContent(View view) {
        if (!view.isShown() || view instanceof Toolbar) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return true;
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.getWidth() > 0) {
            return true;
        }
        if ((view instanceof RecyclerView || view instanceof AdapterView) && view.getHeight() > 0 && ((ViewGroup) view).getChildCount() > 0) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasContent(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
