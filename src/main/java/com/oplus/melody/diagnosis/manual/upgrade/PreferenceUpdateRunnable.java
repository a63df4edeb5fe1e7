/*
 * Bundles a fragment, a flag and a boolean so that one of two deferred UI updates can be posted as
 * a Runnable, with kind choosing which. Kind 0 hands all three values to
 * DiagnosisUpgradeFragment.showResultLayout. Any other kind treats the fragment as a
 * HeadMotionFragment and syncs its switch preference and checked state.
 */
package com.oplus.melody.diagnosis.manual.upgrade;

import androidx.fragment.app.Fragment;
import androidx.preference.TwoStatePreference;

import app.earphone.props.HeadMotionFragment;

public final class PreferenceUpdateRunnable implements Runnable {
    /**
     * Selects the branch in run: 0 shows the upgrade result layout, and every other value drives
     * the head-motion switch.
     */
    public final int kind;
    public final boolean condition;
    /**
     * Must be a DiagnosisUpgradeFragment for kind 0 and a HeadMotionFragment otherwise, or the
     * cast in run throws ClassCastException.
     */
    public final Fragment fragment;
    public final boolean value;

    public PreferenceUpdateRunnable(boolean condition, Fragment fragment, boolean value, int kind) {
        this.kind = kind;
        this.condition = condition;
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DiagnosisUpgradeFragment.showResultLayout(this.condition, (DiagnosisUpgradeFragment) this.fragment, this.value);
                return;
            default:
                boolean condition = this.condition;
                HeadMotionFragment headMotionFragment = (HeadMotionFragment) this.fragment;
                boolean value = this.value;
                if (condition) {
                    headMotionFragment.updateChecked(value);
                } else {
                    // When condition is false, the stored value is inverted: value true gives
                    // checked false. Both the preference and updateChecked then receive that
                    // inverted state.
                    boolean checked = !value;
                    TwoStatePreference twoStatePreference = headMotionFragment.switchPreference;
                    // Together with the inner null test, setChecked is reached only when the
                    // preference exists and its state differs. updateChecked below still runs in
                    // every case.
                    if (twoStatePreference == null || twoStatePreference.isChecked() != checked) {
                        TwoStatePreference twoStatePreference2 = headMotionFragment.switchPreference;
                        if (twoStatePreference2 != null) {
                            twoStatePreference2.setChecked(checked);
                        }
                    }
                    headMotionFragment.updateChecked(checked);
                }
                return;
        }
    }
}
