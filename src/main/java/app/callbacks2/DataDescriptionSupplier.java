/*
 * Produces log or description text about a list on demand. A type code from 0 to 8 picks the
 * message, and any other value falls through to the entity description. The list is kept as given
 * and read only when get runs, so later changes to it appear in the text.
 */
package app.callbacks2;

import com.oplus.melody.diagnosis.manual.checkitem.CheckCategoryFactory;
import com.oplus.melody.ui.component.detail.hearingenhancement.HearingEnhancementItem;
import com.oplus.melody.ui.component.detail.noisereduction.NoiseReductionItem;
import com.oplus.melody.ui.widget.MelodyCompatImageView;

import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import app.hearing3.HearingEnhanceDetectFragment;
import app.melody.settings.SettingsValueFunction;

public final class DataDescriptionSupplier implements Supplier {
    public final int type;
    public final List list;

    public DataDescriptionSupplier(int i, List list) {
        this.type = i;
        this.list = list;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        Object q;
        String concatWithInt;
        switch (this.type) {
            case 0:
                q = NoiseReductionItem.describeModeList(this.list);
                return q;
            // Cases 1, 4, 5 and 6 report only the size, so they need a non-null list; a null list
            // throws at the size call.
            case 1:
                int i = MelodyCompatImageView.DEFAULT_INDEX;
                concatWithInt = "setAnimationPathList second " + this.list.size();
                return concatWithInt;
            case 2:
                // Case 2 is the only branch that accepts a null list, and it reports true for both
                // a null and an empty list.
                Collection collection = (Collection) this.list;
                concatWithInt = SettingsValueFunction.concatBoolean("pages.isNullOrEmpty:", collection == null || collection.isEmpty());
                return concatWithInt;
            case 3:
                q = CheckCategoryFactory.describeCategoryList(this.list);
                return q;
            case 4:
                concatWithInt = "insert " + this.list.size();
                return concatWithInt;
            case 5:
                concatWithInt = "HearingEnhancementRepository, entities.size: " + this.list.size();
                return concatWithInt;
            case 6:
                concatWithInt = "updateData size=" + this.list.size();
                return concatWithInt;
            case 7:
                float[] points = HearingEnhanceDetectFragment.frequencyArray;
                // Cases 7 and 8 embed the list's own string form, so the text grows with each
                // element.
                q = "drawDetectionLine.thenAccept, dataPointList: " + this.list;
                return q;
            case 8:
                concatWithInt = "repair, repairIds: " + this.list;
                return concatWithInt;
            default:
                q = HearingEnhancementItem.describeEntities(this.list);
                return q;
        }
    }
}
