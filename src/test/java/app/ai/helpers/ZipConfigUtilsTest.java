/*
 * Tests how ZipConfigUtils reads a product's unpacked resource folder, run by Robolectric on a
 * 400x800 dp mdpi screen unless a test sets its own qualifiers. Each test writes its files into a
 * TemporaryFolder, and setUp points AppContext.context at the Robolectric application before any
 * ZipConfigUtils call. The string test chains parseConfig, loadStrings and resolveStringRef. The
 * other tests check getColor, toPixel and resizeView on their own, with the expected numbers
 * worked out from the screen density and the parent's size.
 */
package app.ai.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.graphics.Color;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;

import app.settings.resource.MelodyFeatureBase;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.model.zipdata.MelodyResourceDO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import org.junit.After;
import org.koin.core.context.GlobalContext;

/** The rules by which a product's resource zip is read: strings, string references, colours, sizes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-mdpi")
public class ZipConfigUtilsTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        // Stopping Koin here lets the next test's application start it afresh.
        GlobalContext.INSTANCE.stopKoin();
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
    }

    /**
     * Writes UTF-8 text to a path under the temporary folder, creating any parent folders the path
     * names.
     */
    private void write(String path, String text) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void parseConfigReadsConfigJsonAndResolvesStringReferences() throws Exception {
        // The "{LANG}" placeholder in the file name is filled from the app's language resource,
        // which is empty here, so "texts{LANG}.json" names the texts.json written on the next
        // line.
        write("config.json", "{\"stringsFile\":\"texts{LANG}.json\"}");
        write("texts.json", "{\"title\":\"Buds\",\"blank\":\"\"}");
        MelodyFeatureBase config = ZipConfigUtils.parseConfig(folder.getRoot(), MelodyFeatureBase.class);
        // parseConfig records the folder it read as the config's root path.
        assertEquals(folder.getRoot().getAbsolutePath(), config.getRootPath());

        // The app's language resource is empty here, so only the default table is read; empty
        // values are dropped.
        Map<String, String> strings = ZipConfigUtils.loadStrings(config);
        // Of the two keys only "title" is kept, because "blank" has an empty value.
        assertEquals(1, strings.size());
        assertEquals("Buds", ZipConfigUtils.resolveStringRef("@string/title", strings));
        // "blank" was dropped, so a reference to a key that is not in the table gives "".
        assertEquals("", ZipConfigUtils.resolveStringRef("@string/blank", strings));
        // Text without the "@string/" prefix comes back unchanged, and null comes back as null.
        assertEquals("plain", ZipConfigUtils.resolveStringRef("plain", strings));
        assertNull(ZipConfigUtils.resolveStringRef(null, strings));
    }

    @Test
    public void parseConfigFailsWithoutConfigJson() {
        // The folder is empty, so there is no config.json and parseConfig throws.
        assertThrows(RuntimeException.class, () -> ZipConfigUtils.parseConfig(folder.getRoot(), MelodyFeatureBase.class));
    }

    @Test
    public void colorsTakeTheNightValueOnlyInNightModeAndRejectBadValues() {
        // Without the night qualifier the first value is used: "#FF0000" is Color.RED. An empty
        // value or one that cannot be parsed gives null instead of an exception.
        assertEquals(Integer.valueOf(Color.RED), ZipConfigUtils.getColor(app, "#FF0000", "#0000FF"));
        assertNull(ZipConfigUtils.getColor(app, "", null));
        assertNull(ZipConfigUtils.getColor(app, "red-ish", null));
    }

    @Test
    @Config(qualifiers = "night")
    public void colorsInNightMode() {
        // In night mode the second value is used, and when it is null the day value is used
        // instead.
        assertEquals(Integer.valueOf(Color.BLUE), ZipConfigUtils.getColor(app, "#FF0000", "#0000FF"));
        assertEquals(Integer.valueOf(Color.RED), ZipConfigUtils.getColor(app, "#FF0000", null));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void sizesInPercentDpSpAndPixels() {
        // At xhdpi one dp is 2 px. 50% of 300 is 150, 16dp is 32, "12.5DIP" is 25 (the unit
        // matches in any case), 12sp is 24 at the default font scale, and a bare number is taken
        // as pixels.
        assertEquals(150, ZipConfigUtils.toPixel(app, 300, "50%"));
        assertEquals(32, ZipConfigUtils.toPixel(app, 300, "16dp"));
        assertEquals(25, ZipConfigUtils.toPixel(app, 300, "12.5DIP"));
        assertEquals(24, ZipConfigUtils.toPixel(app, 300, "12sp"));
        assertEquals(8, ZipConfigUtils.toPixel(app, 300, "8"));
        // A unit with no number, or null, gives 0 instead of throwing.
        assertEquals(0, ZipConfigUtils.toPixel(app, 300, "dp"));
        assertEquals(0, ZipConfigUtils.toPixel(app, 300, null));
    }

    /**
     * Builds the resource by parcelling it: seven null strings come before the left, top, right
     * and bottom edges, so the test depends on the order in which CREATOR reads the parcel.
     */
    private static MelodyResourceDO edges(String left, String top, String right, String bottom) {
        Parcel parcel = Parcel.obtain();
        for (int i = 0; i < 7; i++) {
            parcel.writeString(null);
        }
        parcel.writeString(left);
        parcel.writeString(top);
        parcel.writeString(right);
        parcel.writeString(bottom);
        // Rewinds the parcel so createFromParcel reads from the first string.
        parcel.setDataPosition(0);
        MelodyResourceDO resource = MelodyResourceDO.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return resource;
    }

    @Test
    public void resizeViewTurnsEdgesIntoMarginsOrSize() {
        FrameLayout parent = new FrameLayout(app);
        // Laying the parent out at 400x200 px gives the percentages something to be measured
        // against.
        parent.layout(0, 0, 400, 200);
        View view = new View(app);
        parent.addView(view, new FrameLayout.LayoutParams(10, 10));

        // left 10% and right 60% of 400 px: left margin 40 and width 200; top 5% and bottom 50%
        // of 200 px: top margin 10 and height 90.
        ZipConfigUtils.resizeView(edges("10%", "5%", "60%", "50%"), view, parent);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(40, params.leftMargin);
        assertEquals(200, params.width);
        assertEquals(10, params.topMargin);
        assertEquals(90, params.height);

        // Without left and top, right and bottom are margins.
        View other = new View(app);
        parent.addView(other, new FrameLayout.LayoutParams(10, 10));
        // With no left or top, 25% of the 400 px width becomes a right margin of 100 and "10"
        // becomes a bottom margin of 10 px. The width stays at the 10 px it was added with.
        ZipConfigUtils.resizeView(edges(null, null, "25%", "10"), other, parent);
        params = (FrameLayout.LayoutParams) other.getLayoutParams();
        assertEquals(100, params.rightMargin);
        assertEquals(10, params.bottomMargin);
        assertEquals(10, params.width);
    }
}
