/*
 * Routes a preference click to one of three detail-item handlers, chosen by the integer type fixed
 * at construction. It passes the stored context and view model along, and returns the handler's
 * result as the click-consumed flag.
 */
package app.detail2;

import android.content.Context;

import androidx.preference.Preference;

import com.oplus.melody.ui.component.detail.DetailMainViewModel;
import com.oplus.melody.ui.component.detail.aisummary.AISummaryItem;
import com.oplus.melody.ui.component.detail.finddevice.FindDeviceItem;
import com.oplus.melody.ui.component.detail.speechperception.SpeechPerceptionItem;

public final class DetailPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final int type;
    public final Context context;
    public final DetailMainViewModel viewModel;

    public DetailPreferenceClickListener(DetailMainViewModel detailMainViewModel, Context context, int type) {
        this.type = type;
        this.viewModel = detailMainViewModel;
        this.context = context;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Type 0 goes to the AI summary item and 1 to speech perception; every other value,
        // negatives included, falls to the find-device item.
        switch (this.type) {
            case 0:
                return AISummaryItem.onItemClick(this.context, this.viewModel, preference);
            case 1:
                return SpeechPerceptionItem.onItemClick(this.context, this.viewModel, preference);
            default:
                return FindDeviceItem.onItemClick(this.context, this.viewModel, preference);
        }
    }
}
