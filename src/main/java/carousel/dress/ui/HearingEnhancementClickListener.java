/*
 * Handles clicks for two unrelated views; kind chooses the case, and the three Object fields are
 * cast differently in each. Kind 0 toggles a dress row's checkbox and reports the ThemeInfo and
 * the new checked state to the adapter's onCheckChanged callback. Other kinds read a new name from
 * an edit text. If the name is non-empty, they store it on the record DTO and the name view,
 * derive a local index from it, save the entity asynchronously and dismiss the popup.
 */
package carousel.dress.ui;

import android.text.TextUtils;
import android.view.View;

import app.hearing3.HearingEnhanceDetectFragment;

import com.coui.appcompat.edittext.COUIEditText;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementViewModel;

/**
 * 点击处理：切换装扮选中状态，或保存听力增强记录的新名称
 */
public final class HearingEnhancementClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object context;
    public final Object data;

    public HearingEnhancementClickListener(Object target, Object context, Object data, int kind) {
        this.kind = kind;
        this.target = target;
        this.context = context;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        Object context = this.context;
        Object target = this.target;
        Object data = this.data;
        switch (kind) {
        case 0:
            DressSelectAdapter.ViewHolder holder = (DressSelectAdapter.ViewHolder) target;
            // The toggle comes first, so isChecked returns the new state that is passed on.
            holder.checkBox.toggle();
            DressSelectAdapter adapter = (DressSelectAdapter) context;
            Boolean checked = holder.checkBox.isChecked();
            ThemeInfo info = (ThemeInfo) data;
            adapter.onCheckChanged.invoke(info, checked);
            break;
        default:
            float[] array = HearingEnhanceDetectFragment.frequencyArray;
            
            HearingEnhanceDetectFragment fragment = (HearingEnhanceDetectFragment) target;
            COUIEditText editText = (COUIEditText) context;
            // A null or empty text changes nothing and leaves the popup open.
            if (editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString())) {
                String editedText = editText.getText().toString();
                HearingEnhanceDataDTO dto = (HearingEnhanceDataDTO) data;
                
                dto.setRecordName(editedText);
                fragment.nameTextView.setText(editedText);
                fragment.detectionEntity.setData(dto);
                
                // the local index is the numeric suffix after the default record name
                String result = null;
                // The string resource is formatted with an empty argument, so local is its text
                // with nothing filled in.
                String local = AppContext.application.getString(2131822274, "");
                int localLength = local.length();
                
                // Example: if local were "Rec", the name "Rec12" gives the all-digit suffix "12"
                // as the index. "Rec" alone, "Rec1a" or an unrelated name give null.
                if (editedText.startsWith(local) && editedText.length() > localLength) {
                    String indexToCheck = editedText.substring(localLength);
                    if (TextUtils.isDigitsOnly(indexToCheck)) {
                        result = indexToCheck;
                    }
                }
                // Setting null clears any earlier index when the new name no longer fits the
                // pattern.
                fragment.detectionEntity.setLocalIndex(result);

                fragment.viewModel.getClass();
                // The save comes after the DTO and the index are set, so the saved entity carries
                // both.
                HearingEnhancementViewModel.saveEntityAsync(fragment.detectionEntity);

                androidx.appcompat.app.AppCompatDialog popupMenu = fragment.popupMenu;
                if (popupMenu != null) {
                    popupMenu.dismiss();
                }
            }
            break;
        }
    }
}
