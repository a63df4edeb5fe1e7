/*
 * Checks the result of a request to set the spatial audio type and rolls back on failure. A
 * getSetCommandStatus of 0 counts as success. A null result or any other status logs an error and
 * hands the previous type, held in value, to LiveDataHelper.postValueOnMainThread for the view
 * model's spatialTypeData. The result object is returned unchanged in every case, so the caller of
 * invoke still receives it.
 */
package app.hearing2;

import app.async.LiveDataHelper;
import app.func.OneArgFunction;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.ui.component.detail.spatialaudio.HeadSetSpatialAudioVM;

public final class SpatialSetResultHandler implements OneArgFunction {
    public final int kind;
    public final HeadSetSpatialAudioVM viewModel;
    public final Integer value;

    public SpatialSetResultHandler(HeadSetSpatialAudioVM headSetZendeDexVM, Integer previousValue, int kind) {
        this.kind = kind;
        this.viewModel = headSetZendeDexVM;
        this.value = previousValue;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                EarphoneAddressStatus closedResult = (EarphoneAddressStatus) obj;
                boolean closedFailed = true;
                // Success needs both a non-null result and status 0. A status of 3, for example,
                // counts as a failure.
                if (closedResult != null && closedResult.getSetCommandStatus() == 0) {
                    closedFailed = false;
                }
                if (closedFailed) {
                    StringBuilder closedMessage = new StringBuilder();
                    closedMessage.append("set SPATIAL_TYPE_CLOSED state: ");
                    // The log shows the numeric status, or "null" when no result arrived. Status 3
                    // gives "set SPATIAL_TYPE_CLOSED state: 3".
                    Object closedStatus = closedResult;
                    if (closedResult != null) {
                        closedStatus = Integer.valueOf(closedResult.getSetCommandStatus());
                    }
                    closedMessage.append(String.valueOf(closedStatus));
                    LogUtil2.logError("HeadSetSpatialAudioVM", closedMessage.toString());
                    LiveDataHelper.postValueOnMainThread(this.viewModel.spatialTypeData, this.value);
                }
                return closedResult;
            // Every kind other than 0 runs the same check and rollback but labels the log
            // SPATIAL_TYPE_FIXED.
            default:
                EarphoneAddressStatus fixedResult = (EarphoneAddressStatus) obj;
                boolean fixedFailed = true;
                if (fixedResult != null && fixedResult.getSetCommandStatus() == 0) {
                    fixedFailed = false;
                }
                if (fixedFailed) {
                    StringBuilder fixedMessage = new StringBuilder();
                    fixedMessage.append("set SPATIAL_TYPE_FIXED state: ");
                    Object fixedStatus = fixedResult;
                    if (fixedResult != null) {
                        fixedStatus = Integer.valueOf(fixedResult.getSetCommandStatus());
                    }
                    fixedMessage.append(String.valueOf(fixedStatus));
                    LogUtil2.logError("HeadSetSpatialAudioVM", fixedMessage.toString());
                    LiveDataHelper.postValueOnMainThread(this.viewModel.spatialTypeData, this.value);
                }
                return fixedResult;
        }
    }
}
