/*
 * Supplier with two bodies selected by kind. Kind 0 looks up the dress string for a discovery
 * dialog; any other kind builds a log line describing a carousel dress save. The viewModel field
 * is cast to DiscoveryDialogViewModel or CarouselDressEditViewModel to match.
 */
package com.oplus.melody.app.discovery;

import androidx.lifecycle.ViewModel;

import com.oplus.melody.model.repository.personaldress.PersonalDressRepository;
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditViewModel;

import app.ai.helpers.MelodyPreferences2;

import java.io.Serializable;
import java.util.function.Supplier;

public final class DressDataSupplier implements Supplier {

    public final int kind;

    public final ViewModel viewModel;

    public final String dressName;

    public final int dressType;

    /**
     * Passed as a String to queryDress for kind 0, and only printed for other kinds.
     */
    public final Serializable themeIds;

    public DressDataSupplier(ViewModel viewModel, String dressName, int dressType, Serializable themeIds, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.dressName = dressName;
        this.dressType = dressType;
        this.themeIds = themeIds;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        int editId;
        String previewDress;
        String result;
        ViewModel model = this.viewModel;
        String name = this.dressName;
        int type = this.dressType;
        Serializable payload = this.themeIds;
        switch (this.kind) {
            case 0:
                DiscoveryDialogViewModel discoveryDialogViewModel = (DiscoveryDialogViewModel) model;
                // With the preference disabled, kind 0 returns null without consulting the preview
                // dress or the repository.
                if (MelodyPreferences2.isEnabled()) {
                    // a preview popup supplies its own dress
                    if ("onPreviewPopup".equals(discoveryDialogViewModel.entrance) && (previewDress = discoveryDialogViewModel.previewDress) != null) {
                        return previewDress;
                    }
                    // Reached when the preference is enabled and either the entrance is not
                    // "onPreviewPopup" or no preview dress is set.
                    result = PersonalDressRepository.PersonalDressRepositoryHolder.getInstance().queryDress(type, name, (String) payload);
                } else {
                    result = null;
                }
                return result;
            default:
                editId = ((CarouselDressEditViewModel) model).editId;
                // isEdit is derived from editId: any non-negative id, including 0, counts as an
                // edit. For example, editId -1 logs "isEdit=false, id=-1".
                return "saveCarouselDress: isEdit=" + (editId >= 0) + ", id=" + editId + ", name=" + name + ", type=" + type + ", themeIds=" + payload;
        }
    }
}
