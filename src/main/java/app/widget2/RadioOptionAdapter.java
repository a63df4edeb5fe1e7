/*
 * Binds each option row to a radio button, a title, an optional summary and trailing icon, a badge
 * dot, a count and a status. Each row's data comes from the base class's title, value and
 * description arrays, plus optional parallel int arrays in public fields, matched by position.
 * Rows are recycled through a ViewHolder stored as the view tag. Each bind resets every optional
 * child's visibility, so a recycled row never keeps state from an earlier position. Taps go to the
 * shared click listener, and each row carries its value under R.id.valueTag.
 */
package app.widget2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.oplus.melody.R;

import app.utils.CommonUtils;

public final class RadioOptionAdapter extends TextOptionAdapter {
    /**
     * A flag of 1 at a position shows the badge dot; any other value or a missing entry hides it.
     */
    public int[] badgeFlags;
    /**
     * When the array covers a position, its number is shown as text in the count view.
     */
    public int[] counts;
    public int iconPadding;
    /**
     * Drawable ids shown at the title's end; 0 means no icon.
     */
    public int[] iconIds;
    /**
     * Type 2 shows a fixed status text, type 3 shows the icon view, and any other type hides both.
     */
    public int[] statusTypes;
    public boolean soundEffectsEnabled;
    /**
     * Compared with each row's title text, not its value, to decide which radio button is checked.
     */
    public String selectedValue;

    // Caches the child views of one row
    public static final class ViewHolder {
        public TextView countView;
        public View dotView;
        public ImageView iconView;
        public RadioButton radioButton;
        public TextView statusView;
        public TextView summaryView;
        public TextView titleView;

        public ViewHolder() {
        }
    }

    public RadioOptionAdapter(Context context, CharSequence[] titles, CharSequence[] values, CharSequence[] descriptions) {
        super(context, titles, values, descriptions);
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        CharSequence summary;
        Context context = this.context;
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(2131493301, (ViewGroup) null);
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.summaryView = (TextView) view.findViewById(R.id.summary);
            holder.radioButton = (RadioButton) view.findViewById(R.id.mcc_single_radio_button);
            holder.dotView = view.findViewById(R.id.dot);
            holder.countView = (TextView) view.findViewById(R.id.count);
            holder.statusView = (TextView) view.findViewById(R.id.status);
            holder.iconView = (ImageView) view.findViewById(R.id.icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        view.setSoundEffectsEnabled(this.soundEffectsEnabled);
        CharSequence[] values = this.values;
        // When values is non-null it is indexed by the same position as titles, so it must be at
        // least as long.
        CharSequence value = values == null ? null : values[position];
        view.setTag(R.id.valueTag, value);
        view.setOnClickListener(this.clickListener);
        CharSequence title = this.titles[position];
        holder.titleView.setText(title);
        // Clears any drawable first, so a recycled row loses the icon of its earlier position when
        // this one has none.
        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        int[] iconIds = this.iconIds;
        if (iconIds != null && position < iconIds.length) {
            int iconId = iconIds[position];
            if (iconId != 0) {
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, CommonUtils.getDrawable(context, iconId), null);
                holder.titleView.setCompoundDrawablePadding(this.iconPadding);
            }
        }
        CharSequence[] descriptions = this.descriptions;
        int descLength = descriptions == null ? 0 : descriptions.length;
        // Descriptions may be shorter than titles; positions past the end get no summary.
        if (position < 0 || position >= descLength) {
            summary = null;
        } else {
            summary = descriptions[position];
        }
        if (!TextUtils.isEmpty(summary)) {
            holder.summaryView.setVisibility(0);
            holder.summaryView.setText(summary);
        } else {
            holder.summaryView.setVisibility(8);
        }
        // The radio button does not take taps itself, so a tap anywhere on the row reaches the
        // row's click listener.
        holder.radioButton.setClickable(false);
        if (!TextUtils.equals(title, this.selectedValue)) {
            holder.radioButton.setChecked(false);
        } else {
            holder.radioButton.setChecked(true);
        }
        int[] badgeFlags = this.badgeFlags;
        if (badgeFlags != null && position < badgeFlags.length) {
            if (badgeFlags[position] == 1) {
                holder.dotView.setVisibility(0);
            } else {
                holder.dotView.setVisibility(8);
            }
        } else {
            holder.dotView.setVisibility(8);
        }
        int[] counts = this.counts;
        if (counts != null && position < counts.length) {
            holder.countView.setVisibility(0);
            holder.countView.setText(String.valueOf(this.counts[position]));
        } else {
            holder.countView.setVisibility(8);
        }
        int[] statusTypes = this.statusTypes;
        if (statusTypes != null && position < statusTypes.length) {
            int type = statusTypes[position];
            if (type == 2) {
                holder.statusView.setText(2131821978);
                holder.statusView.setVisibility(0);
                holder.iconView.setVisibility(8);
            } else if (type == 3) {
                holder.iconView.setVisibility(0);
                holder.statusView.setVisibility(8);
            } else {
                holder.iconView.setVisibility(8);
                holder.statusView.setVisibility(8);
            }
        } else {
            holder.iconView.setVisibility(8);
            holder.statusView.setVisibility(8);
        }
        return view;
    }
}
