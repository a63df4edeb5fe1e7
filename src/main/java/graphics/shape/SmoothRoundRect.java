/*
 * Fills a caller-supplied Path with a closed rectangle whose corners may be rounded.
 * appendSmoothRectCorners draws each enabled corner as a straight run followed by three cubic
 * curves, with every offset scaled from radius in hundredths, and draws each disabled corner as a
 * sharp right angle. appendSmoothRect is the all-corners case. buildRoundRectPath instead fills a
 * radii array and passes it to the platform round-rect call or, when smoothness is nonzero, to an
 * OplusPath smooth round-rect call. Both reset the path first, so it ends up holding only the new
 * shape.
 */
package graphics.shape;

import android.graphics.Path;
import android.graphics.RectF;

import com.oplus.graphics.OplusPath;
import com.oplus.graphics.OplusPathAdapter;

import device.DeviceTypeUtils;

public final class SmoothRoundRect {
    public static void appendSmoothRect(Path path, RectF rect, float radius) {
        appendSmoothRectCorners(path, rect, radius, true, true, true, true);
    }

    /*
     * Builds a rectangle whose enabled corners are drawn as smooth (continuous curvature) curves.
     * The path starts at the top centre and runs clockwise.
     */
    public static void appendSmoothRectCorners(Path path, RectF rect, float radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        // A negative radius is treated as zero, which puts every point of an enabled corner on the
        // rectangle's corner and so gives a sharp corner.
        if (radius < 0.0f) {
            radius = 0.0f;
        }
        path.reset();
        float left = rect.left;
        float right = rect.right;
        float bottom = rect.bottom;
        float top = rect.top;
        float width = right - left;
        float height = bottom - top;
        float halfWidth = width / 2.0f;
        float halfHeight = height / 2.0f;
        // Radius as a fraction of the shorter half side: for a 100 by 60 rect, halfHeight is 30,
        // so radius 24 gives a ratio of 0.8.
        float ratio = radius / Math.min(halfWidth, halfHeight);
        // Large radii shorten the corner and stretch the outer handle so the curve still fits
        float lengthScale;
        if (ratio > 0.5d) {
            // With ratio 0.8, (0.8 - 0.5) / 0.4 = 0.75, so lengthScale = 1 - 0.75 * 0.13877845 ≈
            // 0.896. From ratio 0.9 up, the factor is capped at about 0.861.
            lengthScale = 1.0f - Math.min(1.0f, (ratio - 0.5f) / 0.4f) * 0.13877845f;
        } else {
            lengthScale = 1.0f;
        }
        // The stretch starts above ratio 0.6 and is capped from 0.9; with ratio 0.8 it is 1 + (0.2
        // / 0.3) * 0.042454004 ≈ 1.028.
        float handleScale = ratio > 0.6f ? 1.0f + Math.min(1.0f, (ratio - 0.6f) / 0.3f) * 0.042454004f : 1.0f;
        path.moveTo(left + halfWidth, top);
        if (!topRight) {
            path.lineTo(left + width, top);
        } else {
            // With radius 24, unit is 0.24 and cornerLength is 0.24 * 128.19 * 0.896 ≈ 27.6.
            float unit = radius / 100.0f;
            float cornerLength = unit * 128.19f * lengthScale;
            // max(halfWidth, ...) stops the straight run at the top centre when cornerLength
            // exceeds half the width. Only the run and curve end points are clamped this way, not
            // the curve control points.
            path.lineTo(Math.max(halfWidth, width - cornerLength) + left, top);
            float edge = left + width;
            float handle = unit * 83.62f * handleScale;
            float ctrlFar = unit * 67.45f;
            float ctrlNear = unit * 4.64f;
            float pointFar = unit * 51.16f;
            float pointNear = unit * 13.36f;
            // The three cubics mirror each other about the corner's diagonal: the first leaves the
            // top edge, the middle one crosses the diagonal, and the last reaches the right edge
            // with the x and y offsets swapped.
            path.cubicTo(edge - handle, top, edge - ctrlFar, top + ctrlNear, edge - pointFar, top + pointNear);
            float diagFar = unit * 34.86f;
            float diagNear = unit * 22.07f;
            path.cubicTo(edge - diagFar, top + diagNear, edge - diagNear, diagFar + top, edge - pointNear, top + pointFar);
            path.cubicTo(edge - ctrlNear, top + ctrlFar, edge, top + handle, edge, Math.min(halfHeight, cornerLength) + top);
        }
        // Corners are drawn in clockwise order: top-right, bottom-right, bottom-left, top-left. A
        // disabled corner is reached by a plain line to the rectangle's corner point, and the next
        // corner starts from there.
        if (!bottomRight) {
            path.lineTo(width + left, top + height);
        } else {
            float edge = left + width;
            float unit = radius / 100.0f;
            float cornerLength = unit * 128.19f * lengthScale;
            path.lineTo(edge, Math.max(halfHeight, height - cornerLength) + top);
            float bottomEdge = top + height;
            float handle = unit * 83.62f * handleScale;
            float ctrlNear = unit * 4.64f;
            float ctrlFar = unit * 67.45f;
            float pointNear = unit * 13.36f;
            float pointFar = unit * 51.16f;
            path.cubicTo(edge, bottomEdge - handle, edge - ctrlNear, bottomEdge - ctrlFar, edge - pointNear, bottomEdge - pointFar);
            float diagNear = unit * 22.07f;
            float diagFar = unit * 34.86f;
            path.cubicTo(edge - diagNear, bottomEdge - diagFar, edge - diagFar, bottomEdge - diagNear, edge - pointFar, bottomEdge - pointNear);
            path.cubicTo(edge - ctrlFar, bottomEdge - ctrlNear, edge - handle, bottomEdge, Math.max(halfWidth, width - cornerLength) + left, bottomEdge);
        }
        if (!bottomLeft) {
            path.lineTo(left, top + height);
        } else {
            float unit = radius / 100.0f;
            float cornerLength = unit * 128.19f * lengthScale;
            // Here the clamp is min, because the run heads left toward left + cornerLength and
            // must not pass the bottom centre.
            float startX = Math.min(halfWidth, cornerLength) + left;
            float bottomEdge = top + height;
            path.lineTo(startX, bottomEdge);
            float handle = unit * 83.62f * handleScale;
            float ctrlFar = unit * 67.45f;
            float ctrlNear = unit * 4.64f;
            float pointFar = unit * 51.16f;
            float pointNear = unit * 13.36f;
            path.cubicTo(left + handle, bottomEdge, left + ctrlFar, bottomEdge - ctrlNear, left + pointFar, bottomEdge - pointNear);
            float diagFar = unit * 34.86f;
            float diagNear = unit * 22.07f;
            path.cubicTo(left + diagFar, bottomEdge - diagNear, left + diagNear, bottomEdge - diagFar, left + pointNear, bottomEdge - pointFar);
            path.cubicTo(left + ctrlNear, bottomEdge - ctrlFar, left, bottomEdge - handle, left, Math.max(halfHeight, height - cornerLength) + top);
        }
        if (!topLeft) {
            path.lineTo(left, top);
        } else {
            float unit = radius / 100.0f;
            float cornerLength = 128.19f * unit * lengthScale;
            path.lineTo(left, Math.min(halfHeight, cornerLength) + top);
            float handle = 83.62f * unit * handleScale;
            float ctrlNear = 4.64f * unit;
            float ctrlFar = 67.45f * unit;
            float pointNear = 13.36f * unit;
            float pointFar = 51.16f * unit;
            path.cubicTo(left, top + handle, left + ctrlNear, top + ctrlFar, left + pointNear, top + pointFar);
            float diagNear = unit * 22.07f;
            float diagFar = unit * 34.86f;
            path.cubicTo(left + diagNear, top + diagFar, left + diagFar, top + diagNear, left + pointFar, top + pointNear);
            path.cubicTo(left + ctrlFar, top + ctrlNear, left + handle, top, Math.min(halfWidth, cornerLength) + left, top);
        }
        path.close();
    }

    public static Path buildRoundRectPath(Path path, RectF rect, float radius, float smoothness, boolean roundBottomRight, boolean roundBottomLeft) {
        // A null path or rect returns path as passed, without resetting it.
        if (path == null || rect == null) {
            return path;
        }
        // radii holds x and y radius pairs in the platform order top-left, top-right,
        // bottom-right, bottom-left. The two top corners always get radius.
        float[] radii = new float[8];
        path.reset();
        float bottomLeftRadius = 0.0f;
        float bottomRightRadius = roundBottomRight ? radius : 0.0f;
        if (roundBottomLeft) {
            bottomLeftRadius = radius;
        }
        radii[0] = radius;
        radii[1] = radius;
        radii[2] = radius;
        radii[3] = radius;
        radii[4] = bottomRightRadius;
        radii[5] = bottomRightRadius;
        radii[6] = bottomLeftRadius;
        radii[7] = bottomLeftRadius;
        // Only an exact zero takes the plain round-rect call. Any other value, however small, goes
        // to a smooth call.
        if (smoothness == 0.0f) {
            path.addRoundRect(rect, radii, Path.Direction.CW);
            return path;
        } else if (DeviceTypeUtils.getDeviceType() == 1) {
            // On device type 1 the adapter is built with 1 and no smoothness is passed, so
            // smoothness only affects the curve on other devices.
            new OplusPathAdapter(path, 1).addSmoothRoundRect(rect, radii, Path.Direction.CW);
            return path;
        } else {
            new OplusPath(path).addSmoothRoundRect(rect, radii, Path.Direction.CW, smoothness);
            return path;
        }
    }
}
