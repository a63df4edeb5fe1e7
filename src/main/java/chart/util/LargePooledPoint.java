/*
 * Mutable float pair recycled through a 256-slot object pool. Points are compared and hashed by
 * value and printed as x and y joined by an x, such as 3.0x4.0.
 */
package chart.util;

public final class LargePooledPoint extends ObjectPool.Poolable {

    public static final ObjectPool<LargePooledPoint> POOL;
    static {
        ObjectPool<LargePooledPoint> create = ObjectPool.create(256, new LargePooledPoint(0));
        POOL = create;
        create.replenishPercentage = 0.5f;
    }

    /**
     * Factory the pool uses to make new points, each starting at 0, 0.
     */
    @Override
    public final ObjectPool.Poolable createInstance() {
        return new LargePooledPoint(0);
    }

    public float x;
    public float y;

    public LargePooledPoint() {
    }

    public LargePooledPoint(int ignored) {
        this.x = 0.0f;
        this.y = 0.0f;
    }
    
    /**
     * Compares both floats by value, so a point used as a hash key must not be changed while it is
     * stored.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null) return false;
        if (this == obj) return true;
        if (!(obj instanceof LargePooledPoint)) return false;
        LargePooledPoint other = (LargePooledPoint) obj;
        return x == other.x && y == other.y;
    }

    @Override
    public final int hashCode() {
        return Float.floatToIntBits(x) ^ Float.floatToIntBits(y);
    }

    @Override
    public final String toString() {
        return x + "x" + y;
    }
}
