/*
 * Holds the state of one spring between two Body references, built from a SpringDef. The
 * constructor always allocates the vectors, the lock and both nodes. It copies the target, the
 * anchor offset, frequency and damping only when both frequency and damping ratio are
 * non-negative. Fields such as beta, gamma, invMass, impulse and solved are public and start at
 * zero or false, and nothing in this class changes them later.
 */
package spring;

import app.melody.cache.Body;

import bitmap.encode.BitmapDrawableEncoder;

import geometry.Transform2D;

public final class Spring {
    //<editor-fold desc="Fields">

    public final Body anchorA;
    public final Body anchorB;

    public final Transform2D localAnchor;
    public final Transform2D positionCenter;
    public final Transform2D target;

    public float invMass;

    public final Transform2D impulse;
    public Spring prev;
    public Spring next;
    public final SpringNode nodeB;
    public final SpringNode nodeA;
    public float frequencyHz;
    public float dampingRatio;

    public float beta;
    public float gamma;

    public final BitmapDrawableEncoder lock;
    public boolean solved;
    public float maxForce;
    public final Transform2D impulseTemp;

    //</editor-fold>
    //<editor-fold desc="Constructors">

    public Spring(Transform2D impulseTemp, SpringDef springDef) {
        // The caller's object itself is stored, not a copy, so changes made through either
        // reference are seen by both.
        this.impulseTemp = impulseTemp;
        localAnchor = new Transform2D(0);
        positionCenter = new Transform2D(0);
        target = new Transform2D(0);
        impulse = new Transform2D(0);
        lock = new BitmapDrawableEncoder(1);
        prev = null;
        next = null;
        beta = 0.0f;
        gamma = 0.0f;

        anchorA = springDef.anchorA;
        anchorB = springDef.anchorB;

        solved = false;
        nodeB = new SpringNode();
        nodeA = new SpringNode();

        // A negative frequency or damping ratio leaves the spring unconfigured
        if (springDef.frequencyHz < 0.0f || springDef.dampingRatio < 0.0f) {
            // On this path target and localAnchor keep what new Transform2D(0) gave them, and
            // frequencyHz, dampingRatio and maxForce stay at Java's default of 0.
            return;
        }

        target.x = springDef.target.x;
        target.y = springDef.target.y;
        // localAnchor is a separate object holding its own copy of the target coordinates, so the
        // subtraction below changes localAnchor and leaves target untouched.
        localAnchor.x = springDef.target.x;
        localAnchor.y = springDef.target.y;
        // anchorB is dereferenced only on this path, so a SpringDef with a null anchorB throws
        // NullPointerException only when both parameters are non-negative.
        localAnchor.subtract(anchorB.position);

        maxForce = Float.MAX_VALUE;
        frequencyHz = springDef.frequencyHz;
        dampingRatio = springDef.dampingRatio;

    }

    //</editor-fold>

    @Override public final String toString() {
        // Spring does not override hashCode, so this is Object's identity hash, and two springs
        // with equal fields can still be told apart in the output.
        return "Spring{" +
                "mIsSolved=" + solved +
                ", mFrequencyHz=" + frequencyHz +
                ", mDampingRatio=" + dampingRatio +
                ", mBeta=" + beta +
                ", mMaxForce=" + maxForce +
                ", mGamma=" + gamma +
                ", mInvMass=" + invMass +
                ", mTarget=" + target +
                ", mLocalAnchor=" + localAnchor +
                ", mPositionCenter=" + positionCenter +
                ", mImpulse=" + impulse +
                ", mImpulseTemp=" + impulseTemp +
                "}@" + hashCode();
    }

}
