/*
 * Handles the asynchronous result of checking the phone's AI summary setting, which arrives as a
 * value-or-error pair. On success the preference's shown value is set to one of two summaries. A
 * false result also opens a non-cancelable dialog, and its positive button hands control back to
 * the fragment. A true result passes the chosen summary on to the fragment's change handler. A
 * failure is only logged and leaves the preference unchanged.
 */
package app.control;

import app.adapter.MidEndView;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.control.BaseEarControlFragment;
import com.oplus.melody.ui.component.control.preference.ColorSingleSelectPreference;

import java.util.function.BiConsumer;

public final class AiSummaryToggleCallback implements BiConsumer {
    public final BaseEarControlFragment fragment;
    public final String offSummary;
    public final String onSummary;
    public final ColorSingleSelectPreference preference;

    public AiSummaryToggleCallback(BaseEarControlFragment baseEarControlFragment, ColorSingleSelectPreference colorSingleSelectPreference, String str, String str2) {
        this.fragment = baseEarControlFragment;
        this.preference = colorSingleSelectPreference;
        this.offSummary = str;
        this.onSummary = str2;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        // The Boolean is read only when the throwable is null. In that case it must be non-null,
        // or unboxing throws NullPointerException.
        Boolean bool = (Boolean) obj;
        Throwable th = (Throwable) obj2;
        BaseEarControlFragment baseEarControlFragment = this.fragment;
        if (th == null) {
            ColorSingleSelectPreference colorSingleSelectPreference = this.preference;
            if (!bool.booleanValue()) {
                // The off summary is shown before the dialog, so the preference reflects the off
                // state while the user decides.
                BaseEarControlFragment.updateSelectedValue(colorSingleSelectPreference, this.offSummary);
                MidEndView midEndView = new MidEndView(baseEarControlFragment.requireActivity());
                midEndView.withTitle(2131822416);
                midEndView.withMessage(2131822417);
                midEndView.withPositiveButton(2131822418, new DialogClickListener(0, baseEarControlFragment));
                midEndView.withNegativeButton(2131821787, new app.action.DialogClickListener(1));
                // Because the dialog is non-cancelable, its two buttons are the only way to close
                // it. The positive button's listener receives the fragment; the negative one does
                // not.
                midEndView.setCancelable(false).create().show();
            } else {
                String str = this.onSummary;
                BaseEarControlFragment.updateSelectedValue(colorSingleSelectPreference, str);
                // Only the true branch calls onSelectedValueChanged. The false branch just updates
                // the display and leaves any further step to the dialog.
                baseEarControlFragment.onSelectedValueChanged(colorSingleSelectPreference, str);
            }
        } else {
            LogUtil2.error("BaseEarControlFragment", "needSwitchAISummaryStatus isPhoneAISummaryOpened error", th);
        }
    }
}
