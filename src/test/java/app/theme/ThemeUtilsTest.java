package app.theme;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.junit.After;
import org.koin.core.context.GlobalContext;

/** The dark-mode colour rule of the battery views. */
@RunWith(RobolectricTestRunner.class)
public class ThemeUtilsTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void invertLightnessOnlyLightens() {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(ThemeUtils.invertLightness(Color.rgb(51, 51, 51)), hsl);
        assertEquals(0.8f, hsl[2], 0.01f);
        int light = Color.rgb(200, 200, 200);
        assertEquals(light, ThemeUtils.invertLightness(light));
    }
}
