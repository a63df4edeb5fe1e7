/*
 * Holds fourteen attribute resource ids, listed in alphabetical order of their names.
 */
package app.melody.res;

import com.oplus.melody.R;

public final class ResourceIds {
    /**
     * An entry's position in the array is its index, so inserting an entry shifts every later
     * index.
     */
    public static final int[] attrIds = {R.attr.customLineColor, R.attr.customLineWidth, R.attr.isBureauUIStylePreference, R.attr.listPreferenceContentColor, R.attr.mcFragmentExampleRoundRectView, R.attr.mcFragmentExampleState, R.attr.mcFragmentExampleView, R.attr.mcFragmentExampleViewId, R.attr.mcRoundRectBackgroundColor, R.attr.mcRoundRectCornerX, R.attr.mcRoundRectStrokeColor, R.attr.netPreferenceCenterBottom, R.attr.netPreferenceCheckedState, R.attr.roundRectBackgroundColor};
}
