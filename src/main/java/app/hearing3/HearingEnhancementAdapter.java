/*
 * List adapter for saved hearing enhancement records, with an optional footer view. A state value
 * held in live data switches rows between normal mode (1), which shows an on/off switch and an
 * arrow, and selection mode (2), which shows a checkbox; every setState call clears the selection.
 * A row's switch is checked only for the record matching currentEntity while switchOn is true, and
 * in selection mode that record is greyed out and its checkbox disabled. Row clicks go through
 * shared dispatchers, and each clicked view carries its record as a tag.
 */
package app.hearing3;

import com.oplus.melody.R;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseListAdapter;
import app.adapter.ItemViewHolder;
import androidx.collection.ArraySet;
import app.earphone.ui.DelegatingListener;
import app.events2.LatestValueLiveData;
import app.ui.click.ClickDispatcher;
import app.ui.click.ViewClickDispatcher;

import com.coui.appcompat.cardlist.COUICardListHelper;
import com.coui.appcompat.couiswitch.COUISwitch;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.ui.widget.MelodyCompatCheckBox;

public final class HearingEnhancementAdapter extends BaseListAdapter {
    /**
     * Whether enhancement is on for currentEntity; set from the switch-status result.
     */
    public boolean switchOn;
    /**
     * Records checked in selection mode; cleared by every setState call and copied before
     * deletion.
     */
    public final ArraySet selectedItems = new ArraySet<>(0);
    /**
     * Record whose switch shows on; rows are matched to it by uid, not by identity.
     */
    public HearingEnhancementEntity currentEntity;
    /**
     * Starts at 1, the normal mode.
     */
    public final LatestValueLiveData<Integer> stateLiveData = new LatestValueLiveData<>(Integer.valueOf(1));
    /**
     * One instance serves every row's switch; each switch view carries its record in
     * item_data_tag.
     */
    public final ClickDispatcher switchClickListener = new ClickDispatcher(25, this);
    public final ViewClickDispatcher checkClickListener = new ViewClickDispatcher(23, this);
    public DelegatingListener itemListener;
    public MenuItemClickListener onCheckListener;
    public MenuItemClickListener onDeleteListener;
    /** Opens the tapped record's completed test (the list page's handler). */
    public MenuItemClickListener itemClickListener;
    public View footerView;
    public MenuItemClickListener onSwitchListener;

    public HearingEnhancementAdapter() {
        // getItemId returns the position, so each id equals its row position.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With a footer, position 0 is the footer and gets view type 1.
        if (position == 0 && this.footerView != null) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    /**
     * Counts records without the footer: with a footer and 4 items the result is 3, and an empty
     * list stays 0 rather than -1.
     */
    public final int getRealItemCount() {
        int itemCount = getItemCount();
        if (this.footerView == null) {
            return itemCount;
        }
        if (itemCount == 0) {
            return 0;
        }
        return itemCount - 1;
    }

    public final int getState() {
        LatestValueLiveData<Integer> latestValueLiveData = this.stateLiveData;
        // -1 means no state value has been set.
        if (latestValueLiveData.getValue() == null) {
            return -1;
        }
        return latestValueLiveData.getValue().intValue();
    }

    public final void setState(int state) {
        this.stateLiveData.setValueIfChanged(Integer.valueOf(state));
        // Clearing runs on every call, even when the state value is unchanged, so re-entering a
        // mode starts with nothing checked.
        this.selectedItems.clear();
        DelegatingListener delegatingListener = this.itemListener;
        if (delegatingListener != null) {
            // The item listener receives the now-empty set.
            delegatingListener.refreshEntries(this.selectedItems);
        }
    }

    @Override
    public final void bindItem(ItemViewHolder itemViewHolder, Object item, int position) {
        // Null items from out-of-range positions, and any other type, get no binding.
        if (!(item instanceof HearingEnhancementEntity)) {
            return;
        }
        HearingEnhancementEntity hearingEnhancementEntity = (HearingEnhancementEntity) item;
        TextView textView = (TextView) itemViewHolder.findView(R.id.hearing_enhancement_text_view);
        TextView textView2 = (TextView) itemViewHolder.findView(R.id.hearing_enhancement_sub_text_view);
        View findView = itemViewHolder.findView(R.id.hearing_enhancement_switch_button);
        View findView2 = itemViewHolder.findView(R.id.hearing_enhancement_select);
        View findView3 = itemViewHolder.findView(R.id.hearing_enhancement_arrow);
        MelodyCompatCheckBox melodyCompatCheckBox = (MelodyCompatCheckBox) itemViewHolder.findView(R.id.item_check_box);
        COUISwitch cOUISwitch = (COUISwitch) itemViewHolder.findView(R.id.item_switch);
        // Any loading indicator left on a recycled switch is cleared first.
        cOUISwitch.stopLoading();
        // With a name, the title shows the prefixed display name and the name goes below; without
        // one the subtitle is hidden but still takes space (INVISIBLE).
        if (!TextUtils.isEmpty(hearingEnhancementEntity.getName())) {
            textView.setText(hearingEnhancementEntity.getDisplayName(R.string.melody_ui_description_prefix));
            textView2.setText(hearingEnhancementEntity.getName());
            textView2.setVisibility(0);
        } else {
            textView.setText(hearingEnhancementEntity.getDisplayName(R.string.melody_ui_description_prefix));
            textView2.setVisibility(4);
        }
        int state = getState();
        // Any state other than 1 or 2 leaves these three views as the recycled view had them.
        if (state != 1) {
            if (state == 2) {
                cOUISwitch.setVisibility(4);
                melodyCompatCheckBox.setVisibility(0);
                findView3.setVisibility(4);
            }
        } else {
            cOUISwitch.setVisibility(0);
            melodyCompatCheckBox.setVisibility(4);
            findView3.setVisibility(0);
        }
        HearingEnhancementEntity hearingEnhancementEntity2 = this.currentEntity;
        // Example: with switchOn true and currentEntity's uid equal to this row's uid the switch
        // is checked; any other row, or switchOn false, shows it unchecked.
        cOUISwitch.setChecked(this.switchOn && hearingEnhancementEntity2 != null && TextUtils.equals(hearingEnhancementEntity2.getUid(), hearingEnhancementEntity.getUid()));
        // Checkbox state 2 is checked and 0 unchecked; jumping to the current state skips the
        // transition animation on rebind.
        melodyCompatCheckBox.setState(this.selectedItems.contains(item) ? 2 : 0);
        melodyCompatCheckBox.jumpDrawablesToCurrentState();
        // Only in selection mode is the current record greyed and its checkbox disabled, so the
        // active record cannot be checked for deletion.
        if (getState() != 2 || this.currentEntity == null || !TextUtils.equals(hearingEnhancementEntity.getUid(), this.currentEntity.getUid())) {
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.color_text1, textView.getContext().getTheme()));
            textView2.setTextColor(textView.getContext().getResources().getColor(R.color.color_text2, textView.getContext().getTheme()));
            melodyCompatCheckBox.setEnabled(true);
        } else {
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.color_disable, textView.getContext().getTheme()));
            textView2.setTextColor(textView.getContext().getResources().getColor(R.color.color_disable, textView.getContext().getTheme()));
            melodyCompatCheckBox.setEnabled(false);
        }
        findView.setTag(R.id.item_data_tag, item);
        findView.setOnClickListener(this.switchClickListener);
        findView2.setTag(R.id.item_data_tag, item);
        findView2.setOnClickListener(this.checkClickListener);
        View findView4 = itemViewHolder.findView(R.id.line);
        if (findView4 == null) {
            return;
        }
        // The divider is hidden (GONE) on the last adapter position.
        if (position == getItemCount() - 1) {
            findView4.setVisibility(8);
        } else {
            findView4.setVisibility(0);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        onBindViewHolder((ItemViewHolder) viewHolder, position);
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
        Object item = null;
        if (items != null && items.size() > position && position >= 0) {
            item = items.get(position);
        }
        bindItem(itemViewHolder, item, position);
        // A lone record gets the fixed background style 4; otherwise the style comes from the
        // position within the full item count.
        if (getRealItemCount() == 1) {
            COUICardListHelper.setItemCardBackground(itemViewHolder.itemView, 4);
            return;
        }
        View view = itemViewHolder.itemView;
        // With a footer, position 1 is treated as 0, so the first record after the footer is
        // styled as the group's first item.
        if (this.footerView != null && position == 1) {
            position = 0;
        }
        COUICardListHelper.setItemCardBackground(view, COUICardListHelper.getPositionInGroup(getItemCount(), position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return viewType == 1 ? new ItemViewHolder(viewType, this.footerView) : new ItemViewHolder(viewGroup, viewType == 1 ? -1 : R.layout.hearing_enhancement_list_item, viewType, this);
    }
}
