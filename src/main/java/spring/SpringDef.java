package spring;

import app.melody.cache.Body;

import geometry.Transform2D;

/// Spring definition which contains initialization information.
public final class SpringDef {
    /// The target point. Default is (0,0)
    public final Transform2D target;
    /**
     * Both anchors default to null. Spring reads anchorB.position unless the frequency or damping
     * ratio is negative, so set anchorB before building a Spring.
     */
    public Body anchorA;
    public Body anchorB;
    /// The spring frequency. Default 6.0f
    public float frequencyHz;
    /// The spring damping ratio. Default 0.8f
    public float dampingRatio;

    //<editor-fold desc="Constructors">

    public SpringDef() {
        target = new Transform2D(0);
        target.x = 0.0f;
        target.y = 0.0f;
        // A negative value in either field makes Spring skip configuration, while 0 is still
        // accepted.
        frequencyHz = 6;
        dampingRatio = 0.8f;
    }

    //</editor-fold>

    @Override public final String toString() {
        return "SpringDef{" +
                "target=" + this.target +
                ", frequencyHz=" + this.frequencyHz +
                ", dampingRatio=" + this.dampingRatio +
                "}" + "@" + hashCode();
    }
}
