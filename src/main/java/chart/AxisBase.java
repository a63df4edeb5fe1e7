/*
 * Base axis settings shared by chart axes. It also supplies a default number formatter.
 * getValueFormatter lazily creates a FloatFormatter whose DecimalFormat pattern matches the
 * decimals field. It rebuilds that formatter whenever decimals no longer equals the stored
 * precision. A formatter that is not a FloatFormatter is returned unchanged, even if decimals
 * changes.
 */
package chart;

import app.format2.FloatFormatter;
import app.format2.ValueFormatter;
import chart.util.ChartUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public abstract class AxisBase extends ComponentBase {
    public boolean drawAxisLine = false;
    public boolean drawGridLines = false;
    public float spaceMin = 0.0F;
    public float spaceMax = 0.0F;
    public float granularity = 0.0F;
    public final ArrayList limitLines;

    public int labelCount;

    /**
     * Starts as an empty array rather than null.
     */
    public float[] entries = new float[0];
    public int decimals;
    public int maxLabelCount = 6;
    public boolean forceLabels = false;

    public ValueFormatter valueFormatter;

    public boolean drawLabels = true;

    public AxisBase() {
        // Overrides ComponentBase's raw 5-pixel offsets with 5 dp converted to pixels.
        this.textSize = ChartUtils.convertDpToPixel(10.0F);
        this.xOffset = ChartUtils.convertDpToPixel(5.0F);
        this.yOffset = ChartUtils.convertDpToPixel(5.0F);
        this.limitLines = new ArrayList();
    }

    public final ValueFormatter getValueFormatter() {
        if (this.valueFormatter == null
                || this.valueFormatter instanceof FloatFormatter && ((FloatFormatter) this.valueFormatter).precision != this.decimals) {
            FloatFormatter floatFormatter = new FloatFormatter();
            floatFormatter.precision = this.decimals;
            StringBuffer stringbuffer = new StringBuffer();
            // Emits a dot only before the first zero. For example, decimals 2 gives ".00" and the
            // pattern "###,###,###,##0.00", while decimals 0 or below adds nothing and gives
            // "###,###,###,##0".
            for (int i = 0; i < this.decimals; i++) {
                if (i == 0) {
                    stringbuffer.append(".");
                }
                stringbuffer.append("0");
            }
            String pattern = "###,###,###,##0" + stringbuffer.toString();
            floatFormatter.formatter = new DecimalFormat(pattern);
            this.valueFormatter = floatFormatter;
        }
        return this.valueFormatter;
    }
}
