package app.listener;

import android.content.DialogInterface;

import app.hearing3.HearingEnhancementDetectingFragment;

import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.hearingenhance.HearingDetectInfoDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementViewModel;

import java.util.List;

/**
 * A button of a dialog of the hearing test. Kind 2 ("Use hearing test result", when a curve is
 * missing): the test's record keeps its results (the list) and is saved and opened as a completed
 * test is.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object data;

    public DialogActionListener(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HearingEnhancementDetectingFragment fragment = (HearingEnhancementDetectingFragment) target;
        HearingEnhancementEntity entity = fragment.hearingEntity;
        if (entity == null || !(fragment.getActivity() instanceof HearingEnhancementActivity)) {
            return;
        }
        HearingEnhanceDataDTO enhanceData = entity.getData() == null ? new HearingEnhanceDataDTO() : entity.getData();
        if (data != null) {
            enhanceData.setHearingEnhancementList((List<HearingDetectInfoDTO>) data);
        }
        entity.setData(enhanceData);
        HearingEnhancementViewModel.saveEntityAsync(entity);
        ((HearingEnhancementActivity) fragment.getActivity()).openCompleteFragment(fragment.detectionId, entity, true);
    }
}
