package radar;

/**
 * A point of a chart series, read as its x and y coordinates.
 */
public interface XyPoint {
    double getX();

    double getY();
}
