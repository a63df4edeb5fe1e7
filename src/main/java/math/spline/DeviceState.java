package math.spline;

/**
 * A curve through time, as ArcLengthCurve implements it: the value, the point (double or float)
 * and the tangent at a time.
 */
public abstract class DeviceState {
    public abstract double valueAt(double t);

    public abstract void pointAt(double t, double[] out);

    public abstract void floatPointAt(double t, float[] out);

    public abstract void tangentAt(double t, double[] out);
}
