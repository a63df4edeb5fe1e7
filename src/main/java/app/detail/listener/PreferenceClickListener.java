/*
 * Routes a preference click to one of four item handlers, chosen by the integer type fixed at
 * construction. Each handler receives the stored context, the detail view model and the clicked
 * preference, and its boolean result is returned unchanged as the click result.
 */
package app.detail.listener;

import android.content.Context;

import androidx.preference.Preference;

import com.oplus.melody.ui.component.detail.DetailMainViewModel;
import com.oplus.melody.ui.component.detail.aitranslation.AITranslationItem;
import com.oplus.melody.ui.component.detail.camera.HeadsetShootItem;
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingItem;
import com.oplus.melody.ui.component.detail.voiceassist.VoiceCommandItem;

public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    /**
     * Selects the handler: 0 is more settings, 1 is AI translation and 2 is headset shoot. Any
     * other value goes to the voice command handler, so a type such as 7 still dispatches instead
     * of failing.
     */
    public final int type;
    public final Context context;
    public final DetailMainViewModel viewModel;

    public PreferenceClickListener(DetailMainViewModel detailMainViewModel, Context context, int i) {
        this.type = i;
        this.viewModel = detailMainViewModel;
        this.context = context;
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        switch (this.type) {
            case 0:
                boolean onItemClick = MoreSettingItem.onItemClick(this.context, this.viewModel, preference);
                return onItemClick;
            case 1:
                boolean onItemClick2 = AITranslationItem.onItemClick(this.context, this.viewModel, preference);
                return onItemClick2;
            case 2:
                boolean onItemClick3 = HeadsetShootItem.onItemClick(this.context, this.viewModel, preference);
                return onItemClick3;
            default:
                boolean onItemClick4 = VoiceCommandItem.onItemClick(this.context, this.viewModel, preference);
                return onItemClick4;
        }
    }
}
