/*
 * Wraps a mutable Path; InstanceHolder creates one shared instance, starting with an empty path,
 * when it is first used.
 */
package graphics.shape;

import android.graphics.Path;

public final class PathHolder {
    /**
     * Public and settable, so every user of the shared instance sees the same Path.
     */
    public Path path;

    /* Shared holder created with an empty path. */
    public static final class InstanceHolder {
        public static final PathHolder instance;

        static {
            PathHolder holder = new PathHolder();
            holder.path = new Path();
            instance = holder;
        }
    }
}
