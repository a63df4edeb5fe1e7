/*
 * Watches the equalizer name field, cuts input to 42 characters with a toast, and enables the
 * confirm button only while the field holds text. The button is greyed out with a fixed colour
 * when empty and given the supplied colour when not.
 */
package app.equalizer2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

import com.coui.appcompat.edittext.COUIEditText;
import com.oplus.melody.common.util.AppContext;

public final class NameLengthWatcher implements TextWatcher {
    public final COUIEditText editText;
    public final Button confirmButton;
    /**
     * The colour for the button while it is enabled; the disabled colour comes from the fragment's
     * activity.
     */
    public final int confirmColor;
    public final CustomEqFragment fragment;

    public NameLengthWatcher(CustomEqFragment fragment, COUIEditText editText, Button confirmButton, int confirmColor) {
        this.fragment = fragment;
        this.editText = editText;
        this.confirmButton = confirmButton;
        this.confirmColor = confirmColor;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        COUIEditText input;
        int length = editable.length();
        CustomEqFragment customEqFragment = this.fragment;
        // setText with the first 42 characters calls this watcher again; that second pass is not
        // over the limit, so it only updates the button. For example, pasting 50 characters keeps
        // 42 and shows one toast.
        if (length > 42) {
            input = this.editText;
            input.setText(editable.subSequence(0, 42));
            AppContext.showToast(customEqFragment.getActivity(), 2131821960);
        } else {
            input = this.editText;
        }
        if (this.confirmButton != null) {
            // The check reads the field after any cut, so the button reflects the text that is
            // actually kept.
            if (input.getText() != null && !TextUtils.isEmpty(input.getText().toString())) {
                this.confirmButton.setTextColor(this.confirmColor);
                this.confirmButton.setEnabled(true);
                return;
            }
            this.confirmButton.setTextColor(customEqFragment.getActivity().getColor(2131102370));
            this.confirmButton.setEnabled(false);
        }
    }

    @Override
    public final void beforeTextChanged(
            CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(
            CharSequence charSequence, int start, int before, int count) {
    }
}
