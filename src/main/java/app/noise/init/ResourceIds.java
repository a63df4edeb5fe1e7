/*
 * Holds fixed tables of view resource ids from the app's R class, grouped into arrays of one, two
 * or seven entries.
 */
package app.noise.init;

import com.oplus.melody.R;

public final class ResourceIds {
    /**
     * Final fixes only the array references; the ids inside each array can still be reassigned by
     * any code that reaches them.
     */
    public static final int[] singleItemIds = new int[]{R.id.clearview_age_select};
    public static final int[] pairItemIds = new int[]{R.id.flexible_layout_child, R.id.flexible_layout_parent};
    public static final int[] pairBarIds = new int[]{R.id.flexible_layout_checkbox_id, R.id.flexible_layout_checkbox_with_title};
    public static final int[] singleTabIds = new int[]{R.id.in_app_howling_clearview_big_picture};
    public static final int[] pairSliderIds = new int[]{R.id.feedback_view_panel, R.id.feedbackView};
    public static final int[] pairCardIds = new int[]{R.id.flexible_text_slider_child, R.id.flexible_text_slider_parent};
    /**
     * The seven indicator ids are kept in the listed order: the base indicator, then sun, moon and
     * the four box ids.
     */
    public static final int[] septetIds = new int[]{
            R.id.colorCTStarPagerIndicator,
            R.id.colorCTStarPagerIndicatorSun,
            R.id.colorCTStarPagerIndicatorMoon,
            R.id.colorCTStarPagerIndicatorBox,
            R.id.colorCTStarPagerIndicatorBox1,
            R.id.colorCTStarPagerIndicatorBox2,
            R.id.colorCTStarPagerIndicatorBox3
    };
    public static final int[] singleRadioIds = new int[]{R.id.pager_main};
    public static final int[] singleIconIds = new int[]{R.id.close_menu};
}
