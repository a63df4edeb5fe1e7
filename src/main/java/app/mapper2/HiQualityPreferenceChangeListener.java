/*
 * One object acts both as a router result callback and as a preference change listener for a
 * HiQualityAudioItem, and each callback forwards its arguments together with the item to a static
 * handler on HiQualityAudioItem.
 */
package app.mapper2;

import androidx.preference.Preference;

import app.bluetooth7.GoldHearingRouter;

import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem;

public final class HiQualityPreferenceChangeListener implements GoldHearingRouter.ResultCallback, Preference.OnPreferenceChangeListener {
    public final HiQualityAudioItem item;

    public HiQualityPreferenceChangeListener(final HiQualityAudioItem item) {
        this.item = item;
    }

    @Override
    public final void onResult(final boolean b) {
        HiQualityAudioItem.handleChangeListenerResult(item, b);
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object o) {
        // The handler's boolean goes back to androidx Preference, which stores the new value only
        // when it is true.
        return HiQualityAudioItem.handlePreferenceChange(item, preference, o);
    }
}
