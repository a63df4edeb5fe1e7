/*
 * Predicate whose kind picks the test. Kinds 0 to 4 keep non-null values of the expected type,
 * kind 5 keeps equalizer entries marked selected, and kind 6 and any other kind defer to
 * EqualizerItem's list and selectable checks.
 */
package app.control;

import com.oplus.melody.btsdk.api.data.KeyFunctionInfo;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.model.net.data.ZenModeInfoDO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.ui.component.detail.equalizer.EqualizerItem;

import app.equalizer.EqData;
import app.feature.FeatureModule;

import java.util.Objects;
import java.util.function.Predicate;

public final class PredicateFilter implements Predicate {
  public final int kind;

    public PredicateFilter(int kind) {
    this.kind = kind;
  }

    @Override
    public final boolean test(Object obj) {
    switch (this.kind) {

            case 0:
                // Casting null succeeds, so null gives false here; a value of another type throws
                // ClassCastException.
                return Objects.nonNull((WhitelistConfigDTO.Control) obj);
            case 1:
                return Objects.nonNull((FeatureModule) obj);
            case 2:
                return Objects.nonNull((EarphoneDTO) obj);
            case 3:
                return Objects.nonNull((KeyFunctionInfo) obj);
            case 4:
                return Objects.nonNull((ZenModeInfoDO) obj);
            case 5:
                // Only a selected flag of exactly 1 passes; 0 or any other number fails.
                return ((EqData) obj).getIsSelected() == 1;
            case 6:
                return EqualizerItem.isShownInList((EqData) obj);
            default:
                return EqualizerItem.isSelectable((EqData) obj);
        }
    }
}
