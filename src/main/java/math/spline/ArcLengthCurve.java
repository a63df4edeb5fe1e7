/*
 * Interpolates a 2-D path through keyed points. Each span between consecutive times is either a
 * straight line or a quarter ellipse whose axes are the span's x and y deltas. The constructor
 * precomputes one ArcSegment per span, including a table that reparameterizes each arc by arc
 * length so it is traversed at constant speed. The query methods find the first segment whose endT
 * is at or after the time, call computeAngle to set that segment's sinT and cosT, then read the
 * point or derivative from them. Before the first time or after the last, they extrapolate along
 * the boundary tangent.
 */
package math.spline;

import java.util.Arrays;

public final class ArcLengthCurve extends DeviceState {
    /**
     * Segment i spans times dArr[i] to dArr[i+1] and points dArr2[i] to dArr2[i+1]; lookups assume
     * endT rises with i.
     */
    public final ArcSegment[] segments;

    public static final class ArcSegment {
        /**
         * Shared scratch for every construction: cumulative arc length sampled at each whole
         * degree from 0 to 90, normalized to end at 1. It is overwritten for each arc segment and
         * read only while that segment's table is built.
         */
        public static final double[] ARC_TABLE = new double[91];
        /**
         * Has 101 entries mapping arc-length fraction (index / 100) to angle fraction (0 to 1 of a
         * right angle); it is null for linear segments.
         */
        public double[] table;
        public double arcLength;
        public double startT;
        public double endT;
        public double startX;
        public double endX;
        public double startY;
        public double endY;
        /**
         * Equals 1 / (endT - startT). Times must strictly increase, since equal times make this
         * infinite.
         */
        public double invLength;
        public double scaleX;
        public double scaleY;
        /**
         * For arcs this is the x offset added to scaleX * sinT. For linear segments the
         * constructor stores the x velocity dx / duration here instead, and offsetY likewise holds
         * the y velocity.
         */
        public double offsetX;
        public double offsetY;
        /**
         * The constant speed along the segment, arcLength * invLength; derivativeX and derivativeY
         * scale the tangent to this length.
         */
        public double scale;
        public double sinT;
        public double cosT;
        /**
         * True for mode 1. The arc then runs from angle 90 degrees back to 0, and computeAngle
         * measures time back from endT.
         */
        public boolean reversed;
        public boolean linear;

        /**
         * For linear segments only, since startX and endX are set only there. d = startT gives
         * startX and d = endT gives endX.
         */
        public final double xAt(double d) {
            return ((d - this.startT) * this.invLength * (this.endX - this.startX)) + this.startX;
        }

        public final double yAt(double d) {
            return ((d - this.startT) * this.invLength * (this.endY - this.startY)) + this.startY;
        }

        /**
         * Valid only after computeAngle has set sinT and cosT for the wanted time.
         */
        public final double pointX() {
            return (this.scaleX * this.sinT) + this.offsetX;
        }

        public final double pointY() {
            return (this.scaleY * this.cosT) + this.offsetY;
        }

        /**
         * The velocity in the angle parameter is (scaleX cos, -scaleY sin). Dividing scale by its
         * length makes the vector's magnitude equal the segment speed, and reversed negates it
         * because the angle falls as time advances.
         */
        public final double derivativeX() {
            double d = this.scaleX * this.cosT;
            double d2 = this.scaleY * (-this.sinT);
            double hypot = this.scale / Math.hypot(d, d2);
            if (this.reversed) {
                return (-d) * hypot;
            }
            return hypot * d;
        }

        public final double derivativeY() {
            double d;
            double d2 = this.scaleX * this.cosT;
            double d3 = this.scaleY * (-this.sinT);
            double hypot = this.scale / Math.hypot(d2, d3);
            if (this.reversed) {
                d = (-d3) * hypot;
            } else {
                d = hypot * d3;
            }
            return d;
        }

        public final void computeAngle(double d) {
            if (this.reversed) {
                d = this.endT - d;
            } else {
                d -= this.startT;
            }
            double d2 = d * this.invLength;
            // Fractions at or beyond the ends clamp to angle 0 or 90 degrees, so times outside the
            // segment give its endpoints.
            if (d2 <= 0.0d) {
                d2 = 0.0d;
            } else if (d2 >= 1.0d) {
                d2 = 1.0d;
            } else {
                double[] dArr = this.table;
                // Linear interpolation in table: for d2 = 0.257, length = 25.7 and i = 25, so the
                // result is table[25] + 0.7 * (table[26] - table[25]). Because d2 < 1, i + 1 stays
                // within 100.
                double length = d2 * (dArr.length - 1);
                int i = (int) length;
                d2 = dArr[i];
                d2 = ((dArr[i + 1] - d2) * (length - i)) + d2;
            }
            double radians = d2 * 1.5707963267948966d;
            this.sinT = Math.sin(radians);
            this.cosT = Math.cos(radians);
        }
    }

    /**
     * dArr holds ascending times and dArr2 the point at each time (x at index 0, y at index 1).
     * iArr gives a kind code per segment and needs dArr.length - 1 entries.
     */
    public ArcLengthCurve(int[] iArr, double[] dArr, double[][] dArr2) {
        this.segments = new ArcSegment[dArr.length - 1];
        int i = 0;
        // lastArcMode starts at 1, so a code 3 before any arc yields mode 2. A code outside 0 to 3
        // keeps the previous segment's mode, including the line mode 3.
        int lastArcMode = 1;
        int mode = 1;
        while (true) {
            ArcSegment[] arcSegmentArr = this.segments;
            if (i >= arcSegmentArr.length) {
                return;
            }
            // 0 is a straight line, 1 and 2 set the arc direction, 3 flips the last arc direction
            int type = iArr[i];
            if (type != 0) {
                if (type != 1) {
                    if (type != 2) {
                        if (type == 3) {
                            if (lastArcMode != 1) {
                                lastArcMode = 1;
                            } else {
                                lastArcMode = 2;
                            }
                            mode = lastArcMode;
                        }
                    } else {
                        lastArcMode = 2;
                        mode = lastArcMode;
                    }
                } else {
                    lastArcMode = 1;
                    mode = lastArcMode;
                }
            } else {
                mode = 3;
            }
            double d = dArr[i];
            int i7 = i + 1;
            double d2 = dArr[i7];
            double x0 = dArr2[i][0];
            double y0 = dArr2[i][1];
            double x1 = dArr2[i7][0];
            double y1 = dArr2[i7][1];
            ArcSegment arcSegment = new ArcSegment();
            boolean z = false;
            arcSegment.linear = false;
            if (mode == 1) {
                z = true;
            }
            arcSegment.reversed = z;
            arcSegment.startT = d;
            arcSegment.endT = d2;
            double duration = d2 - d;
            arcSegment.invLength = 1.0d / duration;
            if (3 == mode) {
                arcSegment.linear = true;
            }
            double dx = x1 - x0;
            double dy = y1 - y0;
            // An arc needs both |dx| and |dy| to be at least 0.001. A near-horizontal or
            // near-vertical span falls back to a straight line even when an arc was requested.
            if (!arcSegment.linear && !(Math.abs(dx) < 0.001d) && !(Math.abs(dy) < 0.001d)) {
                arcSegment.table = new double[101];
                // The signs make both directions start at (x0, y0) and end at (x1, y1). With
                // reversed false, from (0,0) to (2,1): scaleX = 2, scaleY = -1 and the offset is
                // (0, 1), so angle 0 gives (0, 0) and angle 90 gives (2, 1).
                arcSegment.scaleX = (z ? -1 : 1) * dx;
                arcSegment.scaleY = dy * (z ? 1 : -1);
                arcSegment.offsetX = z ? x1 : x0;
                arcSegment.offsetY = z ? y0 : y1;
                double negDy = y0 - y1;
                double length = 0.0d;
                double prevX = 0.0d;
                double prevY = 0.0d;
                // Sums the chord lengths between the 91 one-degree samples of the ellipse (dx sin,
                // (y0 - y1) cos), which approximates the quarter-ellipse length.
                for (int i8 = 0; i8 < 91; i8++) {
                    double radians = Math.toRadians((i8 * 90.0d) / 90);
                    double sin = Math.sin(radians);
                    double cos = Math.cos(radians);
                    double d11 = sin * dx;
                    double d12 = cos * negDy;
                    if (i8 > 0) {
                        length += Math.hypot(d11 - prevX, d12 - prevY);
                        // Index 0 is never written and stays 0, so after normalization the table
                        // runs from 0 up to exactly 1 at index 90.
                        ArcSegment.ARC_TABLE[i8] = length;
                    }
                    prevY = d12;
                    prevX = d11;
                }
                arcSegment.arcLength = length;
                for (int i9 = 0; i9 < 91; i9++) {
                    ArcSegment.ARC_TABLE[i9] /= length;
                }
                double[] table = arcSegment.table;
                for (int i10 = 0; i10 < table.length; i10++) {
                    double position = (double) i10 / (table.length - 1);
                    // binarySearch works because the cumulative lengths only grow. An exact hit at
                    // index k gives angle fraction k / 90.
                    int binarySearch = Arrays.binarySearch(ArcSegment.ARC_TABLE, position);
                    if (binarySearch >= 0) {
                        table[i10] = (double) binarySearch / 90;
                    } else if (binarySearch == -1) {
                        table[i10] = 0.0d;
                    } else {
                        // -binarySearch is the insertion point plus 1, so lower and lower + 1
                        // bracket the position. For example, ARC_TABLE[10] = 0.1, ARC_TABLE[11] =
                        // 0.112 and position 0.106 return -12, giving ((0.006 / 0.012) + 10) / 90
                        // = 10.5 / 90.
                        int i11 = -binarySearch;
                        int lower = i11 - 2;
                        double lowerValue = ArcSegment.ARC_TABLE[lower];
                        table[i10] = ((position - lowerValue) / (ArcSegment.ARC_TABLE[i11 - 1] - lowerValue) + lower) / 90;
                    }
                }
                arcSegment.scale = arcSegment.arcLength * arcSegment.invLength;
            } else {
                // Reached for line code 0 and for arcs too flat to bend. linear is set here too
                // because the delta test may have skipped the arc branch.
                arcSegment.linear = true;
                arcSegment.startX = x0;
                arcSegment.endX = x1;
                arcSegment.startY = y0;
                arcSegment.endY = y1;
                arcSegment.arcLength = Math.hypot(dy, dx);
                arcSegment.scale = arcSegment.arcLength * arcSegment.invLength;
                // offsetX and offsetY hold velocity here, used as the tangent and for
                // extrapolation; for example, dx = 4 over duration 2 gives 2 units per time.
                arcSegment.offsetX = dx / duration;
                arcSegment.offsetY = dy / duration;
            }
            arcSegmentArr[i] = arcSegment;
            i = i7;
        }
    }

    @Override
    public final double valueAt(double d) {
        ArcSegment[] arcSegmentArr = this.segments;
        // Before the first time, x continues along the tangent at startT. A line adds its velocity
        // times the negative offset; an arc adds derivativeX times it.
        double d2 = arcSegmentArr[0].startT;
        if (d < d2) {
            double d3 = d - d2;
            if (arcSegmentArr[0].linear) {
                return arcSegmentArr[0].xAt(d2) + (arcSegmentArr[0].offsetX * d3);
            }
            arcSegmentArr[0].computeAngle(d2);
            return arcSegmentArr[0].pointX() + (arcSegmentArr[0].derivativeX() * d3);
        }
        if (d > arcSegmentArr[arcSegmentArr.length - 1].endT) {
            double d4 = arcSegmentArr[arcSegmentArr.length - 1].endT;
            if (arcSegmentArr[arcSegmentArr.length - 1].linear) {
                return arcSegmentArr[arcSegmentArr.length - 1].xAt(d4) + ((d - d4) * arcSegmentArr[arcSegmentArr.length - 1].offsetX);
            }
            arcSegmentArr[arcSegmentArr.length - 1].computeAngle(d4);
            return arcSegmentArr[arcSegmentArr.length - 1].pointX() + (arcSegmentArr[arcSegmentArr.length - 1].derivativeX() * (d - d4));
        }
        // The first segment with d <= endT wins, so a time equal to a shared boundary uses the
        // earlier segment.
        for (int i = 0; i < arcSegmentArr.length; i++) {
            if (d <= arcSegmentArr[i].endT) {
                if (arcSegmentArr[i].linear) {
                    return arcSegmentArr[i].xAt(d);
                }
                arcSegmentArr[i].computeAngle(d);
                return arcSegmentArr[i].pointX();
            }
        }
        // Reached only when d is NaN, since every comparison above is then false.
        return Double.NaN;
    }

    @Override
    public final void pointAt(double d, double[] dArr) {
        ArcSegment[] arcSegmentArr = this.segments;
        double d2 = arcSegmentArr[0].startT;
        if (d < d2) {
            double d3 = d - d2;
            if (arcSegmentArr[0].linear) {
                dArr[0] = arcSegmentArr[0].xAt(d2) + (arcSegmentArr[0].offsetX * d3);
                dArr[1] = arcSegmentArr[0].yAt(d2) + (arcSegmentArr[0].offsetY * d3);
                return;
            } else {
                arcSegmentArr[0].computeAngle(d2);
                dArr[0] = arcSegmentArr[0].pointX() + (arcSegmentArr[0].derivativeX() * d3);
                dArr[1] = arcSegmentArr[0].pointY() + (arcSegmentArr[0].derivativeY() * d3);
                return;
            }
        }
        if (d > arcSegmentArr[arcSegmentArr.length - 1].endT) {
            double d4 = arcSegmentArr[arcSegmentArr.length - 1].endT;
            double d5 = d - d4;
            if (arcSegmentArr[arcSegmentArr.length - 1].linear) {
                dArr[0] = arcSegmentArr[arcSegmentArr.length - 1].xAt(d4) + (arcSegmentArr[arcSegmentArr.length - 1].offsetX * d5);
                dArr[1] = arcSegmentArr[arcSegmentArr.length - 1].yAt(d4) + (arcSegmentArr[arcSegmentArr.length - 1].offsetY * d5);
                return;
            } else {
                // computeAngle(d) with d past endT clamps to the end angle, the same result as the
                // endT used in valueAt.
                arcSegmentArr[arcSegmentArr.length - 1].computeAngle(d);
                dArr[0] = arcSegmentArr[arcSegmentArr.length - 1].pointX() + (arcSegmentArr[arcSegmentArr.length - 1].derivativeX() * d5);
                dArr[1] = arcSegmentArr[arcSegmentArr.length - 1].pointY() + (arcSegmentArr[arcSegmentArr.length - 1].derivativeY() * d5);
                return;
            }
        }
        for (int i = 0; i < arcSegmentArr.length; i++) {
            if (d <= arcSegmentArr[i].endT) {
                if (arcSegmentArr[i].linear) {
                    dArr[0] = arcSegmentArr[i].xAt(d);
                    dArr[1] = arcSegmentArr[i].yAt(d);
                    return;
                } else {
                    arcSegmentArr[i].computeAngle(d);
                    dArr[0] = arcSegmentArr[i].pointX();
                    dArr[1] = arcSegmentArr[i].pointY();
                    return;
                }
            }
        }
    }

    @Override
    public final void floatPointAt(double d, float[] fArr) {
        ArcSegment[] arcSegmentArr = this.segments;
        double d2 = arcSegmentArr[0].startT;
        // Uses the same branching as pointAt but narrows each result to float; a NaN time leaves
        // fArr unwritten.
        if (d < d2) {
            double d3 = d - d2;
            if (arcSegmentArr[0].linear) {
                fArr[0] = (float) (arcSegmentArr[0].xAt(d2) + (arcSegmentArr[0].offsetX * d3));
                fArr[1] = (float) (arcSegmentArr[0].yAt(d2) + (arcSegmentArr[0].offsetY * d3));
                return;
            } else {
                arcSegmentArr[0].computeAngle(d2);
                fArr[0] = (float) (arcSegmentArr[0].pointX() + (arcSegmentArr[0].derivativeX() * d3));
                fArr[1] = (float) (arcSegmentArr[0].pointY() + (arcSegmentArr[0].derivativeY() * d3));
                return;
            }
        }
        if (d > arcSegmentArr[arcSegmentArr.length - 1].endT) {
            double d4 = arcSegmentArr[arcSegmentArr.length - 1].endT;
            double d5 = d - d4;
            if (arcSegmentArr[arcSegmentArr.length - 1].linear) {
                fArr[0] = (float) (arcSegmentArr[arcSegmentArr.length - 1].xAt(d4) + (arcSegmentArr[arcSegmentArr.length - 1].offsetX * d5));
                fArr[1] = (float) (arcSegmentArr[arcSegmentArr.length - 1].yAt(d4) + (arcSegmentArr[arcSegmentArr.length - 1].offsetY * d5));
                return;
            } else {
                arcSegmentArr[arcSegmentArr.length - 1].computeAngle(d);
                fArr[0] = (float) (arcSegmentArr[arcSegmentArr.length - 1].pointX() + (arcSegmentArr[arcSegmentArr.length - 1].derivativeX() * d5));
                fArr[1] = (float) (arcSegmentArr[arcSegmentArr.length - 1].pointY() + (arcSegmentArr[arcSegmentArr.length - 1].derivativeY() * d5));
                return;
            }
        }
        for (int i = 0; i < arcSegmentArr.length; i++) {
            if (d <= arcSegmentArr[i].endT) {
                if (arcSegmentArr[i].linear) {
                    fArr[0] = (float) arcSegmentArr[i].xAt(d);
                    fArr[1] = (float) arcSegmentArr[i].yAt(d);
                    return;
                } else {
                    arcSegmentArr[i].computeAngle(d);
                    fArr[0] = (float) arcSegmentArr[i].pointX();
                    fArr[1] = (float) arcSegmentArr[i].pointY();
                    return;
                }
            }
        }
    }

    @Override
    public final void tangentAt(double d, double[] dArr) {
        ArcSegment[] arcSegmentArr = this.segments;
        double d2 = arcSegmentArr[0].startT;
        // Times outside the range clamp to the end times, so extrapolated positions share the
        // boundary tangent.
        if (d < d2) {
            d = d2;
        } else if (d > arcSegmentArr[arcSegmentArr.length - 1].endT) {
            d = arcSegmentArr[arcSegmentArr.length - 1].endT;
        }
        for (int i = 0; i < arcSegmentArr.length; i++) {
            if (d <= arcSegmentArr[i].endT) {
                if (arcSegmentArr[i].linear) {
                    // A line's tangent is its stored velocity, so it is constant across the
                    // segment.
                    dArr[0] = arcSegmentArr[i].offsetX;
                    dArr[1] = arcSegmentArr[i].offsetY;
                    return;
                } else {
                    arcSegmentArr[i].computeAngle(d);
                    dArr[0] = arcSegmentArr[i].derivativeX();
                    dArr[1] = arcSegmentArr[i].derivativeY();
                    return;
                }
            }
        }
    }
}
