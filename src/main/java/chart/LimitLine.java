/*
 * Immutable limit-line description, except for label, which is the only non-final field and can be
 * changed after construction. The no-argument constructor leaves label null, sets limit and offset
 * to NaN and gives no dash effect. The full constructor sets every field from its arguments.
 */
package chart;

import android.graphics.DashPathEffect;

public final class LimitLine {
    public String label;

    public final ControllerRegistry.LabelPosition labelPosition;

    public LimitLine() {
        labelPosition = ControllerRegistry.LabelPosition.DEFAULT;
        limit = Float.NaN;
        offset = Float.NaN;
        dashPathEffect = null;
        lineColor = 0x112233;
    }

    public final float limit;
    public final float offset;

    public final DashPathEffect dashPathEffect;

    public final int lineColor;

    public LimitLine(String label, ControllerRegistry.LabelPosition labelPosition, float limit, float offset, DashPathEffect dashPathEffect, int lineColor) {
        this.label = label;
        this.labelPosition = labelPosition;
        this.limit = limit;
        this.offset = offset;
        this.dashPathEffect = dashPathEffect;
        this.lineColor = lineColor;
    }
}
