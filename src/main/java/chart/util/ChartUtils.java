/*
 * Static chart helpers that measure text, round to one significant digit, step a double upward,
 * convert dp to pixels, draw a drawable centered on a point and place a point on a circle. The
 * text and drawable methods write into the shared static scratch objects declared here, so a
 * result must be read before the next call reuses them.
 */
package chart.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import app.format2.PointD;

public abstract class ChartUtils {

	/**
	 * While this is null, convertDpToPixel logs an error and returns dp unchanged.
	 */
	public static DisplayMetrics displayMetrics;

	public static final Rect textBoundsRect;

	public static final Paint.FontMetrics fontMetrics;

	public static final Rect textRect;

	public static final PointD tempPoint;

	public static final Rect drawableBounds;

	public static final Rect scratchRect;

	public static final Paint.FontMetrics tempFontMetrics;

	public static final float MIN_POSITIVE_FLOAT = Float.MIN_VALUE;

	static {
		Double.longBitsToDouble(1L);
		textBoundsRect = new Rect();
		fontMetrics = new Paint.FontMetrics();
		textRect = new Rect();
		tempPoint = new PointD(1);
		drawableBounds = new Rect();
		scratchRect = new Rect();
		tempFontMetrics = new Paint.FontMetrics();
	}

	/**
	 * Gives the tight bounds of the glyphs, not the font's line height.
	 */
	public static int getTextHeight(Paint p, String text) {
		Rect r = textBoundsRect;
		r.set(0, 0, 0, 0);
		p.getTextBounds(text, 0, text.length(), r);
		return r.height();
	}

	/**
	 * Keeps one significant digit. For 0.0456, ceil(log10) is -1, so scale is 2 and mag is 100;
	 * 4.56 rounds to 5 and 0.05 is returned. Infinity, NaN and zero return 0.
	 */
	public static float roundToSignificant(double number) {
		if (Double.isInfinite(number) || Double.isNaN(number) || number == 0.0d) {
			return 0.0f;
		}
		double absNum = number < 0.0d ? -number : number;
		int scale = 1 - ((int)((float)Math.ceil((float)Math.log10(absNum))));
		float mag = (float)Math.pow(10.0d, (float)scale);
		long shifted = Math.round(mag * number);
		return shifted / mag;
	}

	/**
	 * The point comes from the shared pool, so it belongs to the caller until it is handed back.
	 */
	public static LargePooledPoint getTextSize(Paint p, String text) {
		LargePooledPoint size = LargePooledPoint.POOL.get();
		size.x = 0.0f;
		size.y = 0.0f;
		Rect r = textRect;
		r.set(0, 0, 0, 0);
		p.getTextBounds(text, 0, text.length(), r);
		size.x = r.width();
		size.y = r.height();
		return size;
	}

	/**
	 * Steps the raw bits toward +infinity, so 1.0 becomes 1.0000000000000002. Adding 0.0 first
	 * turns -0.0 into +0.0.
	 */
	public static double nextUp(double d) {
		if (d == Double.POSITIVE_INFINITY) {
			return d;
		}
		double nonNegative = d + 0.0d;
		return Double.longBitsToDouble(Double.doubleToRawLongBits(nonNegative) + (nonNegative >= 0.0d ? 1L : -1L));
	}

	public static float convertDpToPixel(float dp) {
		DisplayMetrics metrics = displayMetrics;
		if (metrics == null) {
			Log.e("MPChartLib-Utils", "Utils NOT INITIALIZED. You need to call Utils.init(...) at least once before calling Utils.convertDpToPixel(...). Otherwise conversion does not take place.");
			return dp;
		}
		return metrics.density * dp;
	}

	/**
	 * Centers the drawable on (x, y) using integer halving: x 100 with width 31 gives a left edge
	 * of 85. The existing left and top bounds are kept, and restoreToCount undoes the translation.
	 */
	public static void drawImage(Canvas canvas, Drawable drawable, int x, int y, int width, int height) {
		SmallPooledPoint pos = SmallPooledPoint.POOL.get();
		pos.x = x - (width / 2);
		pos.y = y - (height / 2);
		Rect rect = drawableBounds;
		drawable.copyBounds(rect);
		int left = rect.left;
		int top = rect.top;
		drawable.setBounds(left, top, left + width, top + height);
		int saveId = canvas.save();
		canvas.translate(pos.x, pos.y);
		drawable.draw(canvas);
		canvas.restoreToCount(saveId);
	}

	/**
	 * The angle is in degrees from the positive x axis. With center (10, 10), dist 5 and angle 90,
	 * the output is about (10, 15).
	 */
	public static void getPosition(SmallPooledPoint center, float dist, float angle, SmallPooledPoint outputPoint) {
		outputPoint.x = (float)((Math.cos(Math.toRadians(angle)) * dist) + center.x);
		outputPoint.y = (float)((Math.sin(Math.toRadians(angle)) * dist) + center.y);
	}
}
