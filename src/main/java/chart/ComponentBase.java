/*
 * Holds defaults common to chart components: enabled, 5-pixel offsets, a 10 dp text size converted
 * to pixels and opaque black as the ARGB text colour.
 */
package chart;

import chart.util.ChartUtils;

public abstract class ComponentBase {
    public boolean enabled;
    public float xOffset;
    public float yOffset;
    public float textSize;
    public int textColor;

    public ComponentBase() {
        enabled = true;
        xOffset = 5F;
        yOffset = 5F;
        textSize = ChartUtils.convertDpToPixel(10F);
        textColor = 0xff000000;
    }
}
