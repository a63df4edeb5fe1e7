/*
 * Validates the nickname for a detection record after every edit. It updates the confirm button,
 * the edit box stroke colour and the hint text to match. Checks run in this order: a name already
 * used by another record in the fragment's list, whitespace-only text, more than 40 characters,
 * fewer than 2 characters. The first check that applies decides the state; otherwise the name is
 * accepted and its character count is shown.
 */
package app.hearing3;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import com.coui.appcompat.edittext.COUIEditText;
import com.oplus.melody.R;
import com.oplus.melody.model.db.HearingEnhancementEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class NicknameTextWatcher implements TextWatcher {

    public final HearingEnhanceDetectFragment fragment;

    public final COUIEditText editText;

    public final Button confirmButton;

    public final TextView hintTextView;

    /**
     * Stroke colour restored for an acceptable or whitespace-only name. The error branches use
     * -65536, which is Color.RED.
     */
    public final int normalStrokeColor;

    public NicknameTextWatcher(HearingEnhanceDetectFragment hearingEnhanceDetectFragment, COUIEditText cOUIEditText, Button button, TextView textView, int normalStrokeColor) {
        this.fragment = hearingEnhanceDetectFragment;
        this.editText = cOUIEditText;
        this.confirmButton = button;
        this.hintTextView = textView;
        this.normalStrokeColor = normalStrokeColor;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        String name;
        COUIEditText cOUIEditText = this.editText;
        // A null editor text gives a null name. It counts as empty, so confirm is disabled.
        if (cOUIEditText.getText() != null) {
            name = cOUIEditText.getText().toString();
        } else {
            name = null;
        }
        Button button = this.confirmButton;
        // Confirm starts enabled for any non-empty text, and the later checks may disable it
        // again.
        button.setEnabled(!TextUtils.isEmpty(name));
        int length = TextUtils.isEmpty(name) ? 0 : name.length();
        HearingEnhanceDetectFragment hearingEnhanceDetectFragment = this.fragment;
        ArrayList arrayList = hearingEnhanceDetectFragment.detectionListData;
        TextView textView = this.hintTextView;
        // The duplicate check is skipped until both the record list and the current detection
        // entity exist.
        if (arrayList != null && hearingEnhanceDetectFragment.detectionEntity != null) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                HearingEnhancementEntity hearingEnhancementEntity = (HearingEnhancementEntity) it.next();
                // Records with the same uid as the one being edited are skipped, so a record
                // keeping its own name is not a duplicate. Other records are compared by the
                // display name getDisplayName returns with the default-name resource.
                if (!TextUtils.equals(hearingEnhancementEntity.getUid(), hearingEnhanceDetectFragment.detectionEntity.getUid()) && TextUtils.equals(name, hearingEnhancementEntity.getDisplayName(R.string.hearing_default_name))) {
                    cOUIEditText.setBoxStrokeColor(-65536);
                    HearingEnhanceDetectFragment.setTextWithColor(hearingEnhanceDetectFragment, textView, hearingEnhanceDetectFragment.getString(R.string.melody_memory_repeat_error_message));
                    button.setEnabled(false);
                    return;
                }
            }
        }
        int normalStrokeColor = this.normalStrokeColor;
        // length > 0 guarantees name is non-null before trim(). Whitespace-only input disables
        // confirm but keeps the normal stroke colour.
        if (length > 0 && TextUtils.isEmpty(name.trim())) {
            button.setEnabled(false);
            cOUIEditText.setBoxStrokeColor(normalStrokeColor);
            hearingEnhanceDetectFragment.updateNameCount(textView, name);
            return;
        }
        // Length is the raw String length, including whitespace, counted in UTF-16 units. For
        // example, 41 characters shows the over-limit message with 41 and disables confirm.
        if (length > 40) {
            HearingEnhanceDetectFragment.setTextWithColor(hearingEnhanceDetectFragment, textView, hearingEnhanceDetectFragment.getString(R.string.melody_memory_length_over_limit, String.format(Locale.getDefault(), "%d", Integer.valueOf(length))));
            cOUIEditText.setBoxStrokeColor(-65536);
            button.setEnabled(false);
        } else {
            // A single character such as "a" fails here with the at-least-two message. An empty
            // name also reaches this branch, with length 0.
            if (length < 2) {
                button.setEnabled(false);
                cOUIEditText.setBoxStrokeColor(-65536);
                HearingEnhanceDetectFragment.setTextWithColor(hearingEnhanceDetectFragment, textView, hearingEnhanceDetectFragment.getString(R.string.melody_memory_must_contain_two_word, String.format(Locale.getDefault(), "%d", Integer.valueOf(length))));
                return;
            }
            // A name of 2 to 40 characters that is neither a duplicate nor whitespace-only is
            // accepted.
            button.setEnabled(true);
            cOUIEditText.setBoxStrokeColor(normalStrokeColor);
            hearingEnhanceDetectFragment.updateNameCount(textView, name);
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
