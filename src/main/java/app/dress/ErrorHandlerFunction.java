/*
 * A single Function class that does one of many jobs, picked by an integer kind fixed at
 * construction, against a target object whose type that kind dictates. Some kinds forward the
 * input to a captured callback and return its result under a narrower cast. Others treat the input
 * as a Throwable, log it and then reset or notify the captured screen or state. The kind and
 * target must be paired correctly by the caller, since every branch casts target to one specific
 * type.
 */
package app.dress;

import com.oplus.melody.common.data.WhitelistContentDO;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.personaldress.DressSeriesDTO;
import com.oplus.melody.onespace.items.OneSpaceHeaderPreference;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

import app.ai.helpers.DeviceTaskFunction;
import app.async.MelodyThreads;
import app.callbacks2.NoiseTaskAction;
import carousel.dress.ui.ConnectStateTask;
import app.devicecard3.TaskRunnable;
import app.events2.LatestValueLiveData;
import app.guide.ThrowableMessageSupplier;
import app.hearing3.HearingEnhanceDetectFragment;
import app.hearing3.HearingEnhancementDetectingFragment2;
import app.hearing3.HearingVideoFunction;
import app.hearing3.UiUpdateRunnable;
import app.ui.handler.PlayToneStateMachine;

public final class ErrorHandlerFunction implements Function {
    /**
     * Selects the branch in apply; any value not listed in the switch (for example 4, 9 or 23)
     * falls to the default branch.
     */
    public final int kind;
    /**
     * Its runtime type must match what the chosen kind casts it to, otherwise apply throws
     * ClassCastException.
     */
    public final Object target;

    public ErrorHandlerFunction(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Forwarding branches return the callback's own result; error branches return kotlin Unit or
     * null, so callers should not depend on the value for those kinds.
     */
    @Override
    public final Object apply(Object obj) {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                return (CompletionStage) ((NoiseTaskAction) target).invoke(obj);
            case 1:
                return (List) ((DeviceTaskFunction) target).invoke(obj);
            case 2:
                return (kotlin.Unit) ((SwitchedUiCallback) target).invoke(obj);
            case 3:
                return (List) ((SwitchedUiCallback) target).invoke(obj);
            case 8:
                // The input must be a Throwable; it is passed to the log call together with the id
                // of the captured series.
                Throwable e = (Throwable) obj;
                StringBuilder sb = new StringBuilder();
                sb.append("startRequestDressBySeriesDto error seriesId:");
                DressSeriesDTO.SeriesData seriesData = (DressSeriesDTO.SeriesData) target;
                sb.append(seriesData.getId());
                LogUtil2.i("CarouselDressEditViewModel", sb.toString(), e);
                return kotlin.Unit.INSTANCE;
            case 10:
                return (CompletionStage) ((NoiseTaskAction) target).invoke(obj);
            case 12:
                return (Boolean) ((ConnectStateTask) target).invoke(obj);
            case 14:
                return (WhitelistContentDO) ((SwitchedUiCallback) target).invoke(obj);
            case 16:
                return (String) ((DeviceTaskFunction) target).invoke(obj);
            case 17:
                Throwable e2 = (Throwable) obj;
                PlayToneStateMachine.ExitFindModeState exitFindModeState = (PlayToneStateMachine.ExitFindModeState) target;
                // getClass throws NullPointerException if the target is null, before anything is
                // logged.
                exitFindModeState.getClass();
                LogUtil2.log(5, "PlayToneStateMachine", "ExitFindModeState setFindMode", e2.getCause());
                // A cancelled operation is treated as expected, so the failure result is only
                // reported for other causes; a null cause also fails the instanceof test and so
                // does report false.
                if (!(e2.getCause() instanceof CancellationException)) {
                    exitFindModeState.onExitFindModeResult(false);
                }
                return null;
            case 18:
                return (CompletionStage) ((HearingVideoFunction) target).invoke(obj);
            case 19:
                return (CompletionStage) ((HearingVideoFunction) target).invoke(obj);
            case 20:
                Throwable e3 = (Throwable) obj;
                float[] fArr = HearingEnhanceDetectFragment.frequencyArray;
                HearingEnhanceDetectFragment hearingEnhanceDetectFragment = (HearingEnhanceDetectFragment) target;
                hearingEnhanceDetectFragment.getClass();
                LogUtil2.i("HearingEnhancementDetectCompleteFragment", "sendProcessHearingDetectionData cancel or exception", e3);
                // The fragment update is posted to the main thread, because this function may run
                // on whichever thread completed the failed stage.
                MelodyThreads.runOnMain(new UiUpdateRunnable(hearingEnhanceDetectFragment, 3));
                return null;
            case 21:
                Throwable e4 = (Throwable) obj;
                List<Integer> list = HearingEnhancementDetectingFragment2.DETECT_NODES;
                HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragment2 = (HearingEnhancementDetectingFragment2) target;
                hearingEnhancementDetectingFragment2.getClass();
                LogUtil2.i("HearingEnhancementDetectingFragmentV2", "clickNext pauseCurrentNode cancel or exception", e4);
                // Re-enables the next button so the user can retry after the pause step failed or
                // was cancelled.
                hearingEnhancementDetectingFragment2.clickEnabled = true;
                return null;
            case 22:
                return (CompletionStage) ((NoiseTaskAction) target).invoke(obj);
            default:
                // Besides unlisted kinds, this branch expects a Throwable input and a
                // OneSpaceHeaderPreference target; the message is built lazily and the follow-up
                // task is posted to the main thread.
                Throwable e5 = (Throwable) obj;
                LogUtil2.logDeferred("OneSpaceHeaderPreference", new ThrowableMessageSupplier(e5, 1));
                MelodyThreads.runOnMain(new TaskRunnable(17, (OneSpaceHeaderPreference) target));
                return null;
        }
    }
}
