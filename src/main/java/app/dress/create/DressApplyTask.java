/*
 * Runs one of two dress actions on the current ids of a CustomDressViewModel and returns a
 * Boolean. Mode 0 deletes the dress files and brings the personal-dress and carousel repositories
 * in line with the removal. Any other mode applies the dress to the device address and resets the
 * equipment carousel when that works. Both branches read every id from the view model at the
 * moment get runs, so the view model must hold the intended product, color, dress and address ids
 * before the task is executed.
 */
package app.dress.create;

import android.text.TextUtils;

import carousel.CarouselDressRepository;
import carousel.EquipmentCarouselRepository;

import com.oplus.melody.common.util.FileUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository;
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressViewModel;

import app.qualifier.AcLog;

import kotlin.text.StringsKt;

import java.util.function.Supplier;

public final class DressApplyTask implements Supplier {
    public final int mode;
    public final CustomDressViewModel viewModel;

    public DressApplyTask(CustomDressViewModel viewModel, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.mode) {
            // Order matters here: the files are removed first, the applied dress is replaced only
            // when it was the deleted one, and then both repositories are refreshed against the
            // new state.
            case 0: {
                CustomDressViewModel customDressViewModel = this.viewModel;
                FileUtils.delete(AcLog.getDressDir(customDressViewModel.mProductId, customDressViewModel.mColorId, customDressViewModel.mDressId));
                // TextUtils.equals treats two nulls as equal, so a null dress id with a null
                // applied id also takes this branch.
                if (TextUtils.equals(customDressViewModel.mDressId, customDressViewModel.mAppliedDressId)) {
                    Object lazyInstance = PersonalDressRepository.sLazyInstance;
                    // The address is switched to dress id "1" with both flags false.
                    PersonalDressRepository.PersonalDressRepositoryHolder.getInstance().applyDress(customDressViewModel.mAddress, "1", false, false);
                }
                Object lazyInstance = PersonalDressRepository.sLazyInstance;
                // A non-numeric color id gives color 0: "3" refreshes color 3, while "abc" or null
                // refreshes color 0.
                PersonalDressRepository.PersonalDressRepositoryHolder.getInstance().refreshCustomDress(customDressViewModel.mProductId, StringsKt.toIntOrNull(customDressViewModel.mColorId) != null ? StringsKt.toIntOrNull(customDressViewModel.mColorId).intValue() : 0);
                Object carouselLazyInstance = CarouselDressRepository.sLazyInstance;
                CarouselDressRepository carouselDressRepository = CarouselDressRepository.CarouselDressRepositoryHolder.getInstance();
                String productId = customDressViewModel.mProductId;
                // A color id that toIntOrNull cannot turn into an index falls back to carousel color index
                // 0.
                Integer colorIndex = StringsKt.toIntOrNull(customDressViewModel.mColorId);
                carouselDressRepository.setCarouselTheme(colorIndex != null ? colorIndex.intValue() : 0, productId, customDressViewModel.mDressId);
                // TRUE is returned whatever the repository calls did, because no result from them
                // is checked.
                return Boolean.TRUE;
            }
            default: {
                CustomDressViewModel customDressViewModel2 = this.viewModel;
                LogUtil2.logLazy("CustomDressViewModel", new DressImageFilesSupplier(customDressViewModel2, 0));
                // A null or empty dress id returns FALSE before any repository call, though the
                // log line above has already been requested.
                if (TextUtils.isEmpty(customDressViewModel2.mDressId)) {
                    return Boolean.FALSE;
                }
                Object lazyInstance = PersonalDressRepository.sLazyInstance;
                boolean applied = PersonalDressRepository.PersonalDressRepositoryHolder.getInstance().applyDress(customDressViewModel2.mAddress, customDressViewModel2.mDressId, true, true);
                // The equipment carousel is set to -1 only after applyDress reports success, and
                // the same result is returned as the Boolean.
                if (applied) {
                    Object carouselLazyInstance = EquipmentCarouselRepository.sLazyInstance;
                    EquipmentCarouselRepository.EquipmentCarouselRepositoryHolder.getInstance().setEquipmentCarousel(-1, customDressViewModel2.mAddress);
                }
                return Boolean.valueOf(applied);
            }
        }
    }
}
