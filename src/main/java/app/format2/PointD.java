package app.format2;

/**
 * 2D point with double coordinates, starting at the origin.
 */
public final class PointD {
    public double x;
    public double y;

    public PointD(int ignored) {
        this.x = 0.0d;
        this.y = 0.0d;
    }
}
