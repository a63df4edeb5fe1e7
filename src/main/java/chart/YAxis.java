package chart;

/**
 * The value axis of a radar chart: the range the chart scales its entries to. Setting a minimum
 * or maximum fixes that end; an end left unset follows the data.
 */
public final class YAxis extends AxisBase {
    public boolean customAxisMin;
    public boolean customAxisMax;
    public float axisMaximum;
    public float axisMinimum;
    public float axisRange;

    public void setAxisMinimum(float min) {
        this.customAxisMin = true;
        this.axisMinimum = min;
        this.axisRange = Math.abs(this.axisMaximum - min);
    }

    public void setAxisMaximum(float max) {
        this.customAxisMax = true;
        this.axisMaximum = max;
        this.axisRange = Math.abs(max - this.axisMinimum);
    }

    /**
     * Takes the data's range for each end that was not fixed, widened by spaceMin and spaceMax.
     */
    public void calculate(float dataMin, float dataMax) {
        float min = this.customAxisMin ? this.axisMinimum : dataMin - this.spaceMin;
        float max = this.customAxisMax ? this.axisMaximum : dataMax + this.spaceMax;
        if (max == min) {
            max += 1.0F;
        }
        this.axisMinimum = min;
        this.axisMaximum = max;
        this.axisRange = Math.abs(max - min);
    }
}
