/*
 * Plain holder for a content rectangle, four edge offsets and two scale factors.
 */
package chart.util;

import android.graphics.RectF;

public final class ViewPortBounds {

	public RectF contentRect;
	public float offsetLeft;
	public float offsetTop;

	public float offsetRight;
	public float offsetBottom;

	public float scaleX;
	public float scaleY;
}
