/*
 * Draws an equalizer graph: a row of band points joined by a smooth curve with a filled area under
 * it, a vertical track at each band, dots on the points, value labels above, and a bubble over any
 * band whose level is above zero. setFrequencyNum must run first, because it sizes every array
 * that onDraw indexes, with 2·(n−1) control points for n points. onDraw first turns the points
 * into Bézier control points, then paints in layers on one shared Paint and Path, with each layer
 * resetting the style, colour and shader it needs. values and levels are read with point indices,
 * so each must be at least as long as points.
 */
package com.oplus.melody.ui.component.detail.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.theme3.ThemeAttrUtil;

public class FrequencyView extends View {
    public final Path path;
    public final Paint paint;
    /**
     * Band positions in view pixels. setFrequencyNum creates them at (0,0), and onDraw reads each
     * one's x and y as they stand.
     */
    public PointF[] points;
    public int[] values;
    /**
     * Per-band emphasis read as a fraction. It scales dot and track widths by levelScale and sets
     * the alpha of the track and bubble, so a level of 0.5 gives alpha (int)(0.5·255) = 127.
     */
    public float[] levels;
    public final Rect textBounds;
    /**
     * Two entries per curve segment: entry 2k leaves points[k] and entry 2k+1 enters points[k+1].
     */
    public PointF[] controlPoints;
    public RectF[] bandRects;
    public float bottomY; // bottom border of the drawing area
    public LinearGradient gradient = null; // The shader for the fill of the EQ curve

    /**
     * Top of the drawing area. Track caps start here and labels sit 24 px above it.
     */
    public float topY;

    public final int fillColor;
    public final int lineColor;
    public final int bubbleColor;
    public final float innerDotRadius = getResources().getDimensionPixelOffset(2131167067);
    public final float outerDotOffset = getResources().getDimensionPixelOffset(2131167068);
    public final float bubbleOffset = getResources().getDimensionPixelOffset(2131167047);
    public final float bubbleWidth = getResources().getDimensionPixelOffset(2131167050);
    public final float bubbleBodyGap = getResources().getDimensionPixelOffset(2131167048);
    public final float cornerRadius = getResources().getDimensionPixelOffset(2131167046);
    public final float arrowWidth = getResources().getDimensionPixelOffset(2131167045);
    public final float arrowHeight = getResources().getDimensionPixelOffset(2131167044);

    public final float strokeWidth = getResources().getDimensionPixelOffset(2131167063);
    public final float levelScale = getResources().getDimensionPixelOffset(2131167064);

    /**
     * Only the stroke style, width, colour and text size are set here, since onDraw sets
     * everything else on the shared paint before it uses it.
     */
    public FrequencyView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        final int textSize = getResources().getDimensionPixelOffset(2131167049);
        fillColor = context.getColor(2131102422);
        lineColor = ThemeAttrUtil.resolveThemeColor(2130969128, context);
        bubbleColor = context.getColor(2131102421);
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(lineColor);
        paint.setTextSize(textSize);
        textBounds = new Rect();
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // With fewer than two points there is no segment to curve, and the control-point array
        // would have no slots.
        if (points == null || points.length <= 1) { // No enough points to draw even single line
            return;
        }
        int controlPointIndex = 0;
        PointF last = null;
        PointF curr = points[0];
        PointF next = points[1];
        int i = 0;
        // One pass over the points fills the control points in order. The first and last points
        // each add one control point equal to themselves, and each inner point adds two, for 1 +
        // 2(n−2) + 1 = 2n−2 entries in all, which matches the array length.
        while (i < points.length)
        {

            if (last == null && curr != null) { // first point, use the curr as control point
                controlPoints[controlPointIndex].x = curr.x;
                controlPoints[controlPointIndex].y = curr.y;
                controlPointIndex += 1;
            } else  if (next == null && curr != null) { // last point, use curr as the next
                controlPoints[controlPointIndex].x = curr.x;
                controlPoints[controlPointIndex].y = curr.y;
                controlPointIndex += 1;
            } else if (curr != null) { // other places, make two control points both sides based on last next
                // Worked case with last (0,0), curr (10,10), next (20,10): the chord angle is
                // atan(10/20) ≈ 0.464, the left length is 6·|sin(atan 1)| ≈ 4.24, so the left
                // point is about (6.21, 8.10). The right length is 6·|sin(atan 0)| = 0, so the
                // right point equals curr.
                final float segment_ratio = 0.6f; // The ratio of the radius of the control circle to the line length
                float segment_length_0_1 = Math.abs((curr.x - last.x) * segment_ratio);
                // Both handles lie along the last→next chord, so the curve's tangent at curr is
                // parallel to its neighbours' chord. Because atan drops the sign of dx, cos is
                // never negative, so the left handle's x is never greater than curr.x.
                float slope_next = (float) Math.atan((next.y - last.y) / (next.x - last.x));

                // control point left
                segment_length_0_1 *= Math.abs(Math.sin((float) Math.atan((curr.y - last.y) / (curr.x - last.x))));
                controlPoints[controlPointIndex].x = curr.x - (float) Math.cos(slope_next) * segment_length_0_1;
                controlPoints[controlPointIndex].y = curr.y - (float) Math.sin(slope_next) * segment_length_0_1;
                controlPointIndex += 1;

                // control point right
                segment_length_0_1 = Math.abs((curr.x - last.x) * segment_ratio); // refresh length
                segment_length_0_1 *= Math.abs(Math.sin((float) Math.atan((next.y - curr.y) / (next.x - curr.x))));
                controlPoints[controlPointIndex].x = (float) Math.cos(slope_next) * segment_length_0_1 + curr.x;
                controlPoints[controlPointIndex].y = (float) Math.sin(slope_next) * segment_length_0_1 + curr.y;
                controlPointIndex += 1;
            }
            i += 1;
            // Moves the window one point on. Once i reaches the last index, next becomes null, so
            // the next pass takes the last-point branch.
            if (i + 1 < points.length) {
                last = curr;
                curr = next;
                next = points[i + 1];
            } else {
                last = curr;
                curr = next;
                next = null;
            }

        }

        // Part1 Draw gray vertical lines of all frequency points
        {
            paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(null);
            path.reset();
            float radius = strokeWidth / 2;
            for (i = 0; i < points.length; i++) {
                // Each track gets half-circle caps of stroke width at topY and bottomY. The line
                // between them stops a radius short at each end so the caps close it.
                canvas.drawArc(points[i].x - radius, topY, points[i].x + radius, topY + radius * 2,-180, 180, true, paint);
                canvas.drawArc(points[i].x - radius, bottomY - radius * 2, points[i].x + radius, bottomY,0, 180, true, paint);
                path.moveTo(points[i].x, topY + radius);
                path.lineTo(points[i].x, bottomY - radius);
            }
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path,paint);
        }

        // Part2 Draw Background the fill of the EQ curve
        {
            paint.setColor(lineColor);
            paint.setStyle(Paint.Style.FILL);
            path.reset();
            // The fill outline drops from points[0] to bottomY, follows the same cubic curve as
            // Part 3, then drops back to bottomY so the area under the curve is closed. A null
            // gradient leaves plain lineColor.
            path.moveTo(points[0].x, bottomY);
            path.lineTo(points[0].x, points[0].y);
            // Segment k = i/2 runs to points[k+1], which is why the end point index is (i+2)/2.
            for (i = 0; i < controlPoints.length; i += 2) {
                path.cubicTo(
                        controlPoints[i].x, controlPoints[i].y,
                        controlPoints[i + 1].x, controlPoints[i + 1].y,
                        points[(i + 2) / 2].x, points[(i + 2) / 2].y
                );
            }
            path.lineTo(points[points.length - 1].x, bottomY);
            paint.setShader(gradient);
            canvas.drawPath(path, paint);
        }

        // Part3 Draw EQ Curve
        {
            paint.setStyle(Paint.Style.STROKE);
            paint.setShader(null);
            path.reset();
            path.moveTo(points[0].x, points[0].y);
            for (i = 0; i < controlPoints.length; i += 2) {
                path.cubicTo(
                        controlPoints[i].x, controlPoints[i].y,
                        controlPoints[i + 1].x, controlPoints[i + 1].y,
                        points[(i + 2) / 2].x, points[(i + 2) / 2].y
                );
            }
            canvas.drawPath(path, paint);
        }

        // Part4.1 Draw Bands background
        {
            // Tracks are only highlighted when some level is above zero. The alpha for all of them
            // comes from the highest level, not from each band's own.
            float maxLevel = 0f;
            for (i = 0; i < points.length; i++) {
                if (levels[i] > maxLevel)
                {
                    maxLevel = levels[i];
                }
            }

            if (maxLevel > 0) {
                paint.setColor(lineColor);
                paint.setShader(null);
                for (i = 0; i < points.length; i++) {
                    paint.setAlpha((int) (maxLevel * 255));
                    paint.setStyle(Paint.Style.FILL);
                    if (levels[i] > 0) {
                        // A positive level widens that band's track by level·levelScale. The line
                        // starts below the outer dot radius and ends where the rounded bottom cap
                        // of the same width begins.
                        float i_ger = levels[i] * levelScale;
                        paint.setStrokeWidth(i_ger + strokeWidth);
                        float radius = (i_ger + strokeWidth) / 2;
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawArc(points[i].x - radius, bottomY - radius * 2, points[i].x + radius, bottomY, 0, 180, true, paint);
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawLine(points[i].x, points[i].y + outerDotOffset, points[i].x, bottomY - radius, paint);
                    } else {
                        paint.setStrokeWidth(strokeWidth);
                        float radius = strokeWidth / 2;
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawArc(points[i].x - radius, bottomY - radius * 2, points[i].x + radius, bottomY, 0, 180, true, paint);
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawLine(points[i].x, points[i].y + outerDotOffset, points[i].x, bottomY - radius, paint);
                    }
                }
            }
        }

        // Part4.2 Draw Dots on the line for every frequency points
        {
            paint.setStyle(Paint.Style.FILL);
            for (i = 0; i < points.length; i++) {
                PointF point = points[i];
                // The colour is reset on each pass because the white inner dot of the previous
                // band replaced it. setColor also resets the alpha left over from Part 4.1.
                paint.setColor(lineColor);
                final float change = levels[i];
                final float change_gcc = change * levelScale;
                // The outer dot grows with the level, while the white inner dot keeps a fixed
                // radius.
                canvas.drawCircle(point.x, point.y, outerDotOffset + change_gcc, paint); // Outer dot
                paint.setColor(Color.WHITE);
                canvas.drawCircle(point.x, point.y, innerDotRadius, paint);
            }
        }

        // Part5 Draw numbers above all points
        {
            // The outer loop only tests whether any band has a non-zero value or a positive level.
            // If one does, every band's label is drawn once, centred on its x, and break stops the
            // test.
            for (int band = 0; band < values.length; band++) {
                if (values[band] != 0 || levels[band] > 0) {
                    paint.setColor(lineColor);
                    paint.setFakeBoldText(true);
                    paint.setStyle(Paint.Style.FILL);
                    for (i = 0; i < points.length; i++) {
                        final float i_point_x = points[i].x;
                        final String i_string = values[i] + "";
                        paint.getTextBounds(i_string, 0, i_string.length(), textBounds);
                        final float text_left = i_point_x - (textBounds.right - textBounds.left) / 2f;
                        canvas.drawText(values[i] + "", text_left, topY - 24, paint);
                    }
                    break;
                }
            }
            // Fake bold is turned off here so the bubble text in Part 6 is drawn at normal weight.
            paint.setFakeBoldText(false);
        }

        // Part6 Draws current Band's bubble above the Point and the number inside
        {
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.FILL);
            for (i = 0; i < points.length; i++) {
                if (levels[i] > 0)
                {
                    final PointF pointOfBellBubble = points[i];
                        // bubble draw
                        final float bellCenterX = pointOfBellBubble.x;
                        // The bubble is laid out upward from a tip bubbleOffset above the point.
                        // An arrow of arrowHeight and arrowWidth rises to the body, which is
                        // bubbleBodyGap tall and bubbleWidth wide, with its centre x on the point.
                        final float bellRectTop = pointOfBellBubble.y - bubbleOffset;
                        final float bellRectOuterLeft = bellCenterX - bubbleWidth / 2;
                        final float bellRestBottomY = bellRectTop - arrowHeight - bubbleBodyGap;
                        final float bellRestTopY = bellRectTop - arrowHeight;
                        final float bellRectOuterRight = bellCenterX + bubbleWidth / 2;
                        path.reset();
                        path.moveTo(bellCenterX, bellRectTop);
                        path.lineTo(bellCenterX - arrowWidth / 2, bellRestTopY);
                        path.lineTo(bellRectOuterLeft + cornerRadius, bellRestTopY);
                        // Each corner is a quadratic curve whose control point is the sharp
                        // corner, which rounds it with cornerRadius.
                        path.quadTo(bellRectOuterLeft, bellRestTopY, bellRectOuterLeft, bellRestTopY - cornerRadius);
                        path.lineTo(bellRectOuterLeft, bellRestBottomY + cornerRadius);
                        path.quadTo(bellRectOuterLeft, bellRestBottomY, bellRectOuterLeft + cornerRadius, bellRestBottomY);
                        path.lineTo(bellRectOuterRight - cornerRadius, bellRestBottomY);
                        path.quadTo(bellRectOuterRight, bellRestBottomY, bellRectOuterRight, bellRestBottomY + cornerRadius);
                        path.lineTo(bellRectOuterRight, bellRestTopY - cornerRadius);
                        path.quadTo(bellRectOuterRight, bellRestTopY, bellRectOuterRight - cornerRadius, bellRestTopY);
                        path.lineTo(bellCenterX + arrowWidth / 2, bellRestTopY);
                        path.lineTo(bellCenterX, bellRectTop);
                        paint.setColor(bubbleColor);
                        // The alpha is set after setColor, because setColor would overwrite it, so
                        // the bubble fades with its band's level.
                        paint.setAlpha((int) (255 * levels[i]));
                        canvas.drawPath(path, paint);
                        // text draw
                        paint.setColor(Color.WHITE);
                        final String value_str = values[i] + "";
                        paint.getTextBounds(value_str, 0, value_str.length(), textBounds);
                        canvas.drawText(
                                values[i] + "",
                                bellCenterX - ((textBounds.right - textBounds.left) / 2f),
                                (bellRestBottomY + bellRestTopY) / 2f + (textBounds.bottom - textBounds.top) / 2f,
                                paint
                        );
                }
            }
        }
    }

    /**
     * All arrays are replaced, which drops any values and levels set before. A num of 0 makes the
     * control-point length −2, and Java throws when creating an array of negative size. A num of 1
     * gives an empty control-point array, and onDraw then returns early.
     */
    public void setFrequencyNum(int num) {
        points = new PointF[num];
        for (int i = 0; i < num; ++i) {
            points[i] = new PointF();
        }
        values = new int[num];
        levels = new float[num];
        controlPoints = new PointF[(num - 1) * 2];
        for (int i = 0; i < controlPoints.length; ++i) {
            controlPoints[i] = new PointF();
        }
        bandRects = new RectF[num];
        for (int i = 0; i < bandRects.length; ++i) {
            bandRects[i] = new RectF();
        }
    }
}
