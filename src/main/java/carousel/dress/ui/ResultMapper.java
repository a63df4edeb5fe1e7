/*
 * Adapts one Function class to many asynchronous pipelines. mode picks the case, and target is
 * cast to that case's collaborator. Most cases forward the input to the target's invoke and cast
 * the result. Others build a zen mode list item, filter events by class, convert a value to a
 * Type, resolve a string reference, or handle a failure Throwable by logging, resetting state or
 * updating LiveData and returning null. A mode with no case of its own falls to the MultiFunction
 * default, so a target of another type throws ClassCastException.
 */
package carousel.dress.ui;

import android.text.TextUtils;

import app.action.MultiCaseInvoker;
import app.ai.helpers.ZipConfigUtils;
import app.async.DispatchFunction;
import app.async.MelodyThreads;
import app.async.MessengerLiveData;
import app.callbacks2.EarphoneCarouselAction;
import app.diagnosis.DiagnosisRequest;
import app.events2.MultiFunction;
import app.guide.sound.DispatchLambda;
import app.hearing3.DialogHolder;
import app.hearing3.HearingVideoFunction;
import app.oneshot.OneshotEventRunnable;
import app.oneshot.OneshotRepository;
import app.oneshot.ResetReason;
import app.settings.resource.DeviceState;

import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.net.data.ZenModeInfoDO;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.model.repository.zenmode.ZenModePlayStateDTO;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository;
import com.oplus.melody.onespace.OneSpaceListFragment;
import com.oplus.melody.onespace.OneSpaceVM;
import com.oplus.melody.ui.component.detail.headmotion.HeadMotionTryActivity;
import com.oplus.melody.ui.component.tutorialguide.TutorialGuideFunctionsActivity;


import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;



import zenmode.scene.ZenModeItem2;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneFragment;

/**
 * Maps the result of an asynchronous stage; the mode selects the mapping.
 */
public final class ResultMapper implements Function {
    public final int mode;
    public final Object target;

    public ResultMapper(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        Object target = this.target;
        switch (mode) {
        // Cases 0–3, 7, 8, 11–13, 16, 18, 19 and the default only delegate to the target's invoke.
        // Where a cast is applied, a result of another type throws ClassCastException; null passes
        // through.
        case 0:
            return (Boolean) ((MultiCaseInvoker) target).invoke(obj);
        case 1:
            return ((EarphoneCarouselAction) target).invoke(obj);
        case 2:
            return (EarphoneAddressStatus) ((MultiFunction) target).invoke(obj);
        case 3:
            return (MessengerLiveData) ((DiagnosisChecks) target).invoke(obj);
        case 4: {
            ZenModeInfoDO zenModeInfoDO = (ZenModeInfoDO) obj;
            ZenModeSceneFragment.Adapter adapter = (ZenModeSceneFragment.Adapter) target;
            adapter.getClass();
            String resId = zenModeInfoDO.getResId();
            ZenModeInfoDO selectedInfo = adapter.getSelectedInfo();
            // The item counts as selected only when the adapter's selected info has the same
            // resource id. A null selection means not selected.
            boolean isSelected = selectedInfo != null && TextUtils.equals(selectedInfo.getResId(), resId);
            ZenModePlayStateDTO playState = adapter.getPlayState();
            int state;
            // states 0..3 count as playing
            boolean isPlaying = playState != null && (state = playState.getState()) >= 0 && state <= 3
                    && TextUtils.equals(adapter.getPlayState().getResId(), resId);
            Integer progress = (Integer) adapter.progressMap.get(resId);
            boolean isDownloaded = true;
            // Progress of 100 or more counts as downloaded without touching the disk. With no
            // progress, or progress below 100, the existence of the local file decides.
            if (progress == null || progress.intValue() < 100) {
                ZenModeRepository.getInstance().getClass();
                isDownloaded = ZenModeRepository.getLocalFile(zenModeInfoDO).exists();
            }
            // Missing progress is passed to the item as -1.
            return new ZenModeItem2(zenModeInfoDO, isSelected, isPlaying, isDownloaded, progress == null ? -1 : progress.intValue());
        }
        case 5:
            // Here target is the event list and obj is the Class to filter by.
            return BtEventData.filterByType((List) target, (Class) obj);
        case 6: {
            Type type = (Type) target;
            // If type is a Class and obj is already an instance of it, obj is returned unchanged.
            if (type instanceof Class && ((Class) type).isInstance(obj)) {
                if (obj == null) {
                    obj = null;
                }
            } else {
                // Otherwise only String input is parsed as JSON into type. Any other input,
                // including null, reaches fromJson as null.
                obj = JsonUtils.fromJson(obj instanceof String ? (String) obj : null, type);
            }
            return obj;
        }
        case 7:
            return (String) ((DispatchFunction) target).invoke(obj);
        case 8:
            return (DeviceState) ((MultiFunction) target).invoke(obj);
        case 9:
            return ZipConfigUtils.resolveStringRef((String) obj, (androidx.collection.ArrayMap) target);
        case 10:
            // Logs the throwable, then sets detectionAborted on the dialog holder. Returning null
            // makes null the recovered value of the stage.
            LogUtil2.log(5, "EarScanFragmentV2", "startHearingEnhancementDetection cancel or exception", (Throwable) obj);
            ((DialogHolder) target).detectionAborted = true;
            return null;
        case 11:
            return (CompletionStage) ((HearingVideoFunction) target).invoke(obj);
        case 12:
            return (CompletionStage) ((DiagnosisChecks) target).invoke(obj);
        case 13:
            return (CompletionStage) ((kotlin.jvm.functions.Function1) target).invoke(obj);
        case 14: {
            Throwable throwable = (Throwable) obj;
            LogUtil2.error("OneshotRepository", "startAudioRecord from speechAssist,setOneshotOperateWithFuture failed!");
            // Every oneshot state is reset with CODE_ERROR after the failure is logged, and null
            // becomes the stage's value.
            ResetReason reason = ResetReason.CODE_ERROR;
            int defaultValue = OneshotRepository.DEFAULT_VALUE;
            ((OneshotRepository) target).resetAllState(reason);
            return null;
        }
        case 15: {
            Throwable throwable = (Throwable) obj;
            // The fragment is updated through a runnable posted to the main thread, because the
            // stage may complete on any thread. The throwable is passed along with it.
            MelodyThreads.runOnMain(new OneshotEventRunnable(4, (OneSpaceListFragment) target, throwable));
            return null;
        }
        case 16:
            return (String) ((MultiFunction) target).invoke(obj);
        case 17: {
            // A newly constructed DeviceState is posted to the result LiveData before the
            // exception is logged, so observers receive a value on failure.
            Throwable throwable = (Throwable) obj;
            ((OneSpaceVM) target).getResultLiveData().update(new DeviceState());
            LogUtil2.logException("OneSpaceVM", "requestControlSource apply: ", throwable);
            return null;
        }
        case 18:
            return (CompletionStage) ((DiagnosisChecks) target).invoke(obj);
        case 19:
            return (CompletionStage) ((DispatchLambda) target).invoke(obj);
        // The default case uses the MultiFunction result as is, with no cast.
        default:
            return ((MultiFunction) target).invoke(obj);
        }
    }
}
