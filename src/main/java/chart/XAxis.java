/*
 * X-axis variant of AxisBase that also stores a label width and height.
 */
package chart;

public final class XAxis extends AxisBase {
    public int labelWidth;

    public int labelHeight;
}
