/*
 * Mutable float pair held in a 32-slot pool. obtain takes a point and sets it, and recycle hands
 * it back, after which the caller must stop using it.
 */
package chart.util;

public final class SmallPooledPoint extends ObjectPool.Poolable {

    public static final ObjectPool<SmallPooledPoint> POOL;
    static {
        ObjectPool<SmallPooledPoint> create = ObjectPool.create(32, new SmallPooledPoint(0));
        POOL = create;
        create.replenishPercentage = 0.5f;
    }

    /**
     * Overwrites whatever coordinates the pooled instance last held.
     */
    public static SmallPooledPoint obtain(float x, float y) {
        SmallPooledPoint point = POOL.get();
        point.x = x;
        point.y = y;
        return point;
    }

    public static void recycle(SmallPooledPoint point) {
        POOL.recycle(point);
    }

    @Override
    public final ObjectPool.Poolable createInstance() {
        return new SmallPooledPoint(0);
    }

    public float x;
    public float y;

    public SmallPooledPoint() {
    }

    public SmallPooledPoint(int ignored) {
        this.x = 0.0f;
        this.y = 0.0f;
    }
}
