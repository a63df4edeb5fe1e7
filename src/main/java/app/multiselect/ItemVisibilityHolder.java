package app.multiselect;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coui.appcompat.panel.COUIPanelFragment;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.IntentExtras;
import com.oplus.melody.ui.component.control.dialog.MultiSelectVO;

import java.util.ArrayList;
import java.util.List;

import device.control.preference.DeviceControlPreferenceUtils;

/**
 * The bottom sheet panel of a multi-select control row: one check box per entry of the
 * MultiSelectVO in "route_value", the chosen ones checked, with the count text above them. At
 * least minimumChooseCount entries stay chosen; the choice is kept in the VO's chooseValueList.
 */
public final class ItemVisibilityHolder extends COUIPanelFragment {
    /** The list of check boxes; hidden while the earphone cannot take a change. */
    public View mContentView;
    public MultiSelectVO multiSelectVO;
    /** The ear the row belongs to ("route_value2"). */
    public int earType;
    private TextView tipView;

    @Override
    public void initView(View view) {
        Bundle arguments = getArguments();
        multiSelectVO = IntentExtras.getParcelable(arguments, "route_value", MultiSelectVO.class);
        earType = arguments != null ? arguments.getInt("route_value2") : 0;
        if (multiSelectVO == null) {
            multiSelectVO = new MultiSelectVO();
        }
        LinearLayout list = new LinearLayout(view.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        tipView = new TextView(view.getContext());
        list.addView(tipView);
        List<String> entries = multiSelectVO.getEntries();
        List<String> values = multiSelectVO.getEntryValues();
        List<String> chosen = new ArrayList<>();
        if (multiSelectVO.getChooseValueList() != null) {
            chosen.addAll(multiSelectVO.getChooseValueList());
        }
        multiSelectVO.setChooseValueList(chosen);
        if (entries != null) {
            for (int i = 0; i < entries.size(); i++) {
                String value = values != null && i < values.size() ? values.get(i) : entries.get(i);
                CheckBox box = new CheckBox(view.getContext());
                box.setText(entries.get(i));
                box.setChecked(chosen.contains(value));
                box.setOnCheckedChangeListener((button, checked) -> {
                    if (checked) {
                        if (!chosen.contains(value)) {
                            chosen.add(value);
                        }
                    } else if (chosen.size() <= multiSelectVO.getMinimumChooseCount()) {
                        // The minimum stays chosen: the box is checked again.
                        button.setChecked(true);
                        return;
                    } else {
                        chosen.remove(value);
                    }
                    updateTip();
                });
                list.addView(box);
            }
        }
        mContentView = list;
        ((ViewGroup) getContentView()).addView(list);
        updateTip();
    }

    private void updateTip() {
        tipView.setText(DeviceControlPreferenceUtils.getCountDescriptionByType(AppContext.context,
                multiSelectVO.getChooseValueList().size(), multiSelectVO.getAction()));
    }
}
