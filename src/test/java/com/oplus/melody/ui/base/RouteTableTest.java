package com.oplus.melody.ui.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.commands.ComponentFactory;
import com.oplus.melody.StartProgram;
import com.oplus.melody.alive.service.MelodyAliveService;
import com.oplus.melody.ui.component.detail.DetailMainViewModel;

import java.io.InputStream;
import java.util.ArrayList;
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
 * and shows content.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteTableTest {
    private static final String ADDRESS = "12:34:56:78:9A:BC";

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void eachRouteOpensAScreenThatShowsContent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartProgram.bindSessionService(app);
        bindAliveService(app);
        // The detail page has the repository set up its earphone before it opens a feature screen.
        DetailMainViewModel.initDevice(ADDRESS, "0", "Earphones");
        Set<String> routes = routes();
        assertTrue("no routes found: " + routes, routes.size() > 60);
        List<String> failures = new ArrayList<>();
        for (String route : routes) {
            try {
                String problem = open(app, route);
                System.out.println("ROUTE " + route + ": " + (problem == null ? "shows content" : problem));
                if (problem != null) {
                    failures.add(route + ": " + problem);
                }
            } catch (Throwable e) {
                failures.add(route + ": " + e);
                System.out.println("FAILED " + route);
                e.printStackTrace(System.out);
            }
        }
        assertTrue(failures.size() + " of " + routes.size() + " routes failed:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /**
     * Does what Android does when a screen binds the app's alive service (MessengerClientHelper, the client of the
     * app's other process): the service is created and the caller gets its messenger. Robolectric hands on no binder.
     */
    private static void bindAliveService(Application app) {
        Intent intent = new Intent().setClassName(app, MelodyAliveService.class.getName());
        MelodyAliveService service = Robolectric.buildService(MelodyAliveService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MelodyAliveService.class), service.onBind(intent));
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
     * Opens the route as StartProgram does and follows a screen that it opens on top; returns what is wrong with the
     * top screen, or null. A request to the system (e.g. the permission request) is the system's screen.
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
                return null;
            }
            Activity top = opened.get(opened.size() - 1).get();
            if (top.isFinishing()) {
                return top.getClass().getSimpleName() + " finishes";
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean content = hasContent(top.getWindow().getDecorView())
                    || (dialog != null && dialog.isShowing() && hasContent(dialog.getWindow().getDecorView()));
            return content ? null : top.getClass().getSimpleName() + " shows nothing";
        } finally {
            // The user leaves the screens before the next route opens.
            for (int i = opened.size() - 1; i >= 0; i--) {
                opened.get(i).pause().stop().destroy();
            }
        }
    }

    /** A shown text, picture or list (a list of the earphone's rows is empty without one). */
    private static boolean hasContent(View view) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return true;
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.getWidth() > 0) {
            return true;
        }
        if ((view instanceof RecyclerView || view instanceof AdapterView) && view.getHeight() > 0) {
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
