/*
 * Holds the views and settings of one popup. resolveAttrs picks an attribute and style pair from
 * the style and a theme flag, and updateMaxWidth limits the title's width to what fits inside the
 * content padding and scroll margins.
 */
package popup;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.theme3.ThemeAttrUtil;

public final class PopupViewHolder {
    public PopupDialog.PopupHost listener;
    public Context context;
    public int[] attrs;
    public TextView titleView;
    public ScrollView scrollView;
    public ImageView closeView;
    public int style;
    public CharSequence title;

    public final int[] resolveAttrs() {
        // Style 0 selects the first pair and any other value the second, and within each pair the
        // second entry depends on isThemeFlagA. Both entries are written into the shared attrs
        // array and that same array is returned, so it needs at least two slots.
        if (style == 0) {
            attrs[0] = 2130969580;
            attrs[1] = ThemeAttrUtil.isThemeFlagA(context) ? 2131886681 : 2131886680;
        } else {
            attrs[0] = 2130969572;
            attrs[1] = ThemeAttrUtil.isThemeFlagA(context) ? 2131886683 : 2131886682;
        }
        return attrs;
    }

    public final void updateMaxWidth(ViewGroup contentView, int maxWidth) {
        // The scroll view's layout params must be FrameLayout.LayoutParams, or the cast fails.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        // The width left for the title is maxWidth minus the content padding and the scroll
        // margins, e.g. 600 - 24 - 24 - 16 - 16 = 520.
        titleView.setMaxWidth(maxWidth - contentView.getPaddingLeft() - contentView.getPaddingRight()
                - layoutParams.leftMargin - layoutParams.rightMargin);
    }
}
