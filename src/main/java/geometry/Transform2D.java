/*
 * Mutable pair of float coordinates changed in place by add, subtract, scale, set and reset; kind
 * only picks the toString format.
 */
package geometry;

public final class Transform2D {
    public int kind;
    public float x;
    public float y;

    public Transform2D(int kind) {
        this.kind = kind;
        // Kind 1 is kept as given, and x and y end up zero on both paths since float fields start
        // at 0.
        if (kind != 1) {
            // any kind other than 1 is a plain point at the origin
            this.kind = 0;
            this.x = 0.0f;
            this.y = 0.0f;
        }
    }

    public Transform2D(float x, float y) {
        this.kind = 0;
        this.x = x;
        this.y = y;
    }

    public final void add(Transform2D transform) {
        this.x += transform.x;
        this.y += transform.y;
    }

    /**
     * Both axes use the same factor: (2, 3) scaled by 0.5 becomes (1, 1.5).
     */
    public final void scale(float scaleX) {
        this.x *= scaleX;
        this.y *= scaleX;
    }

    /**
     * Copies only the coordinates; this object's kind is left as it was.
     */
    public final void set(Transform2D transform) {
        this.x = transform.x;
        this.y = transform.y;
    }

    public final void reset() {
        this.x = 0.0f;
        this.y = 0.0f;
    }

    public final void subtract(Transform2D transform) {
        this.x -= transform.x;
        this.y -= transform.y;
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 0:
                return "(" + this.x + "," + this.y + ")";
            default:
                return "Transform{x=" + this.x + ", y=" + this.y + ", scaleX=1.0, scaleY=1.0}";
        }
    }
}
