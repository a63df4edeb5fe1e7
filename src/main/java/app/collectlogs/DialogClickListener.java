/*
 * Turns a dialog choice into an action on the screen that owns the dialog, and mode decides which
 * screen that is. In mode 0 the owner is treated as a ModuleInfoFragment: the choice becomes the
 * level of the module at index, the summaries are redrawn, the dialog closes, and the changed
 * feature info is sent through the view model's repository. Any other mode closes the dialog and
 * passes index to the owner's confirmSelection as a CarouselDressListFragment.
 */
package app.collectlogs;

import android.content.DialogInterface;

import com.coui.appcompat.preference.COUIPreferenceFragment;
import com.oplus.melody.btsdk.protocol.commands.IntLogMessageSupplier;
import com.oplus.melody.collectlogs.CollectLogsViewModel;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.collectlogs.model.FeatureInfoDTO;
import com.oplus.melody.collectlogs.model.ModuleLevelDTO;
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressListFragment;

import java.util.List;

// Dialog click handler shared by two screens; mode selects which one.
public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Position of the module entry in mode 0, or the value handed to confirmSelection in any other
     * mode.
     */
    public final int index;
    /**
     * Only 0 is tested and every other value takes the carousel path. The owner must be of the
     * matching fragment type, or the cast in onClick throws ClassCastException.
     */
    public final int mode;
    public final COUIPreferenceFragment owner;

    public DialogClickListener(COUIPreferenceFragment owner, int index, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                LogUtil2.debugLazy("ModuleInfoFragment", new IntLogMessageSupplier(which, 17));
                ModuleInfoFragment fragment = (ModuleInfoFragment) this.owner;
                int position = this.index;
                FeatureInfoDTO featureInfoDTO = fragment.featureInfo;
                if (featureInfoDTO != null) {
                    List<ModuleLevelDTO> moduleList = featureInfoDTO.getModuleList();
                    if (moduleList != null) {
                        // An index outside the list throws IndexOutOfBoundsException here, while a
                        // null entry is skipped without error.
                        ModuleLevelDTO moduleLevelDTO = moduleList.get(position);
                        if (moduleLevelDTO != null) {
                            // The raw which value is stored as the level, so choosing the third
                            // item (which = 2) sets level 2.
                            moduleLevelDTO.setLevel(which);
                        }
                    }
                }
                // This runs even when featureInfo or the entry was null, so the summaries always
                // reflect the current state.
                fragment.updateSummaries(fragment.featureInfo);
                dialogInterface.dismiss();
                CollectLogsViewModel collectLogsViewModel = fragment.viewModel;
                if (collectLogsViewModel != null) {
                    FeatureInfoDTO featureInfoDTO2 = fragment.featureInfo;
                    // A null featureInfo gives a null address, and sendFeatureInfo is still called
                    // with two nulls.
                    String address = featureInfoDTO2 != null ? featureInfoDTO2.getAddress() : null;
                    FeatureInfoDTO featureInfoDTO3 = fragment.featureInfo;
                    // Nothing is sent when viewModel is null, so the new level then exists only on
                    // the screen.
                    collectLogsViewModel.getRepository().sendFeatureInfo(address, featureInfoDTO3);
                    return;
                }
                return;
            default:
                // Unlike mode 0, the dialog is closed before the owner acts on the choice.
                dialogInterface.dismiss();
                ((CarouselDressListFragment) this.owner).confirmSelection(this.index);
                return;
        }
    }
}
