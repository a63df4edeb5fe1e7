package com.oplus.melody.ui.component.detail.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.oplus.melody.R;
import com.oplus.melody.StartProgram;
import com.oplus.melody.ui.base.RouteBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.ui.about.AboutFragment;

/** The about screen: its title and rows, and the open source row opening the open source page under its title (once), with the licences. */
@RunWith(RobolectricTestRunner.class)
public class MelodyAboutActivityTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void openSourceRowOpensTheOpenSourcePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The open source page is a web page: the router opens it only on a phone with a WebView.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        RouteBuilder.create("/ui/about")
                .putExtra("device_mac_info", "12:34:56:78:9A:BC")
                .putExtra("device_name", "Earphones")
                .putExtra("product_id", "0")
                .putExtra("product_color", "0")
                .navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MelodyAboutActivity.class.getName(), intent.getComponent().getClassName());
        MelodyAboutActivity activity = Robolectric.buildActivity(MelodyAboutActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        AboutFragment fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AboutFragment) {
                fragment = (AboutFragment) f;
            }
        }
        assertNotNull(fragment);
        // The about page's own toolbar is the screen's action bar, under the page's title.
        assertEquals(app.getString(R.string.about_title), activity.getSupportActionBar().getTitle().toString());
        // The demo rows are taken out, and the honour wall stays hidden for a product that no whitelist names.
        assertNull(fragment.findPreference("pref_demo_testing_key"));
        assertNull(fragment.findPreference("pref_demo_version_key"));
        assertFalse(fragment.<Preference>findPreference("pref_honor_wall_key").isVisible());

        fragment.<Preference>findPreference("pref_open_source_key").performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(PrivacyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("open_source", opened.getStringExtra("privacy_type"));
        // The page takes its title from that type.
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, opened).setup().get();
        assertEquals(app.getString(R.string.melody_privacy_open_source_title), privacy.getSupportActionBar().getTitle().toString());
        // The title stands once, in the bar; under it a WebView shows the licences that the app carries.
        android.view.ViewGroup body = privacy.findViewById(R.id.view_holder);
        android.webkit.WebView page = null;
        for (int i = 0; i < body.getChildCount(); i++) {
            assertFalse(body.getChildAt(i) instanceof android.widget.TextView);
            page = body.getChildAt(i) instanceof android.webkit.WebView ? (android.webkit.WebView) body.getChildAt(i) : page;
        }
        assertEquals("file:///android_asset/open_source_licences.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(StartProgram.webPage(page).toString().contains("org.jetbrains.kotlin:kotlin-stdlib "));
    }
}
