package chart.util;

import java.util.ArrayDeque;

/**
 * A pool of reusable objects of one kind, so that drawing code can take and give back small
 * objects (points) instead of allocating them on every frame. When the pool is empty, get() first
 * refills it with replenishPercentage of its capacity (at least one) new objects made by the
 * model object; recycle() keeps at most capacity objects.
 */
public final class ObjectPool<T extends ObjectPool.Poolable> {

    /** An object that a pool can hold; createInstance() makes a fresh one of the same kind. */
    public abstract static class Poolable {
        public abstract Poolable createInstance();
    }

    public final int capacity;
    public float replenishPercentage = 1.0f;
    private final T modelObject;
    private final ArrayDeque<T> objects;

    private ObjectPool(int capacity, T modelObject) {
        if (capacity <= 0) {
            throw new IllegalArgumentException("Object pool capacity must be greater than 0");
        }
        this.capacity = capacity;
        this.modelObject = modelObject;
        this.objects = new ArrayDeque<>(capacity);
    }

    public static <T extends Poolable> ObjectPool<T> create(int capacity, T modelObject) {
        return new ObjectPool<>(capacity, modelObject);
    }

    @SuppressWarnings("unchecked")
    public synchronized T get() {
        if (objects.isEmpty()) {
            int count = Math.max(1, (int) (capacity * replenishPercentage));
            for (int i = 0; i < count; i++) {
                objects.push((T) modelObject.createInstance());
            }
        }
        return objects.pop();
    }

    /** Gives the object back; beyond the capacity it is left to the garbage collector. */
    public synchronized void recycle(T object) {
        if (objects.size() < capacity) {
            objects.push(object);
        }
    }
}
