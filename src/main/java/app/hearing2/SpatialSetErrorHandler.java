/*
 * Handles a failed attempt to set the spatial audio type on HeadSetSpatialAudioVM. It logs the
 * throwable and, when one is present, hands the saved previous type to
 * LiveDataHelper.postValueOnMainThread for the view model's spatialTypeData. Kind 0 labels the log
 * for SPATIAL_TYPE_CLOSED; any other kind labels it for SPATIAL_TYPE_FIXED.
 */
package app.hearing2;

import app.async.LiveDataHelper;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.detail.spatialaudio.HeadSetSpatialAudioVM;

import java.util.function.Function;

public final class SpatialSetErrorHandler implements Function {
    public final int kind;
    public final HeadSetSpatialAudioVM viewModel;
    public final Integer value;

    public SpatialSetErrorHandler(HeadSetSpatialAudioVM headSetZendeDexVM, Integer previousValue, int kind) {
        this.kind = kind;
        this.viewModel = headSetZendeDexVM;
        this.value = previousValue;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                Throwable closedError = (Throwable) obj;
                // The error line is written even for a null throwable; only the rollback of
                // spatialTypeData is skipped then.
                LogUtil2.logError("HeadSetSpatialAudioVM", "set SPATIAL_TYPE_CLOSED error: " + closedError);
                if (closedError != null) {
                    LiveDataHelper.postValueOnMainThread(this.viewModel.spatialTypeData, this.value);
                }
                // Both branches return null, whatever the throwable was.
                return null;
            default:
                Throwable fixedError = (Throwable) obj;
                LogUtil2.logError("HeadSetSpatialAudioVM", "set SPATIAL_TYPE_FIXED error: " + fixedError);
                if (fixedError != null) {
                    LiveDataHelper.postValueOnMainThread(this.viewModel.spatialTypeData, this.value);
                }
                return null;
        }
    }
}
