/*
 * One object acts both as a router result callback and as a preference click listener for a
 * HiQualityAudioItem, forwarding each callback with the item to a static handler.
 */
package app.mapper2;

import androidx.preference.Preference;

import app.bluetooth7.GoldHearingRouter;

import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem;

public final class HiQualityPreferenceClickListener implements GoldHearingRouter.ResultCallback, Preference.OnPreferenceClickListener {
    public final HiQualityAudioItem item;

    public HiQualityPreferenceClickListener(final HiQualityAudioItem item) {
        this.item = item;
    }

    @Override
    public final void onResult(final boolean b) {
        HiQualityAudioItem.handleClickListenerResult(item, b);
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        // The handler's result goes back to androidx Preference, where true marks the click as
        // handled.
        return HiQualityAudioItem.handlePreferenceClick(item, preference);
    }
}
