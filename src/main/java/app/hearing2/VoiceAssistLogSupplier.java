/*
 * Builds voice-assist log messages on demand as a Supplier. The constructor used fixes the kind.
 * The ModeItem constructor sets kind 0 for a button-click message. The VoiceAssistFragment2
 * constructor sets kind 1 for a dialog-check message that reads the fragment's dialog and switch
 * preference when get() runs. target holds whichever object was passed, and get() casts it
 * according to kind.
 */
package app.hearing2;

import android.app.Dialog;

import androidx.preference.TwoStatePreference;

import app.mode.ModeItem;

import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2;

import java.util.function.Supplier;

public final class VoiceAssistLogSupplier implements Supplier {
    public final int kind;
    /**
     * In kind 0 this holds the selected flag, and wakeOpened holds the isHiResOpen flag. In kind 1
     * they hold the assist and wake states passed in.
     */
    public final boolean assistOpened;
    public final boolean wakeOpened;
    public final Object target;

    public VoiceAssistLogSupplier(boolean selected, boolean hiResOpen, ModeItem modeItem) {
        this.kind = 0;
        this.assistOpened = selected;
        this.wakeOpened = hiResOpen;
        this.target = modeItem;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                StringBuilder clickMessage = new StringBuilder("onButtonClick, selected: ");
                clickMessage.append(this.assistOpened);
                clickMessage.append(", isHiResOpen: ");
                clickMessage.append(this.wakeOpened);
                clickMessage.append(", modeItem: ");
                ModeItem modeItem = (ModeItem) this.target;
                clickMessage.append(modeItem);
                return clickMessage.toString();
            default:
                VoiceAssistFragment2 voiceAssistFragment = (VoiceAssistFragment2) this.target;
                Dialog dialog = voiceAssistFragment.dialog;
                // A missing dialog or switch preference is logged as null rather than false, so
                // the text keeps an absent one apart from an unchecked or hidden one.
                Boolean isShowing = dialog != null ? Boolean.valueOf(dialog.isShowing()) : null;
                TwoStatePreference twoStatePreference = voiceAssistFragment.switchPreference;
                Boolean isChecked = twoStatePreference != null ? Boolean.valueOf(twoStatePreference.isChecked()) : null;
                StringBuilder dialogMessage = new StringBuilder("checkAndShowDialog, isShowing: ");
                dialogMessage.append(isShowing);
                dialogMessage.append(", isChecked: ");
                dialogMessage.append(isChecked);
                dialogMessage.append(", assistOpened: ");
                dialogMessage.append(this.assistOpened);
                dialogMessage.append(", wakeOpened: ");
                dialogMessage.append(this.wakeOpened);
                return dialogMessage.toString();
        }
    }

    public VoiceAssistLogSupplier(VoiceAssistFragment2 voiceAssistFragment, boolean assistOpened, boolean wakeOpened) {
        // Setting kind 1 here is what makes get() cast target to VoiceAssistFragment2 instead of
        // ModeItem.
        this.kind = 1;
        this.target = voiceAssistFragment;
        this.assistOpened = assistOpened;
        this.wakeOpened = wakeOpened;
    }
}
