/*
 * A java.util.function.Function whose behaviour is picked by kind, with target holding the object
 * each branch acts on. Most kinds cast target, forward obj to its invoke and narrow the result to
 * the type that call site expects. Kinds 0, 16, 18, 19, 20 and 21 take a Throwable. They log or
 * report it, reset some UI or repository state so the user can act again, and return null, which
 * suits use as a future's exception handler. Kind 17 decides whether to chain a second hearing
 * command onto a future. Kind 9 and any unlisted number fall through to the default branch.
 */
package app.collectlogs;

import app.guide.ActionRunner;
import app.guide.GuideLoadFunction;

import kotlin.Unit;

import app.hearing2.HearingEnhanceCallback;
import app.hearing2.SessionCallbacks;

import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import app.model.ModuleInitializer;
import app.diagnosis.DiagnosisRequest;
import app.dress.DressDispatchCallback;
import app.callbacks2.NoiseTaskAction;
import app.logcollect.TransferState;
import app.settings.resource.DeviceState;
import app.devicecard3.ActionRunnable;
import app.text.TextJoiner;

import com.oplus.melody.assistant.MelodyAssistantApiProvider;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;
import com.oplus.melody.ui.component.detail.equalizer.EqualizerItem;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

import app.async.MelodyThreads;

import app.hearing3.HearingEnhancementPrepareFragment;
import app.hearing3.HearingEnhanceDetectFragment;
import app.hearing3.HearingEnhancementDetectingFragment2;
import app.hearing3.HearingEnhancementListFragment;
import app.hearing3.HearingEnhancementPrepareDetectFragment;

// One function class shared by many call sites; kind selects the behaviour, target is the captured object.
public final class DispatchingFunction implements Function {
    /**
     * Chooses the switch branch. The runtime type of target must match that branch's cast, or
     * apply throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public DispatchingFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                Throwable error = (Throwable) obj;
                // Only the cause is checked, so a wrapper exception caused by a
                // CancellationException is ignored silently. A bare CancellationException with no
                // cause is still reported.
                if (!(error.getCause() instanceof CancellationException)) {
                    CollectLogsFragment collectLogsFragment = (CollectLogsFragment) target;
                    // The same label is used twice: the user-facing text joins a string resource
                    // with it, and the detail text reads "switch debug failed: <label>,
                    // <message>".
                    String label = collectLogsFragment.getErrorMessage(5);
                    collectLogsFragment.onCollectFailed(TextJoiner.join(collectLogsFragment.getString(2131820886), label), SessionCallbacks.concatStrings("switch debug failed: ", label, ", ", error.getMessage()));
                }
                return null;
            }
            case 1:
                return (MutableLiveData) ((GuideLoadFunction) target).invoke(obj);
            case 2:
                return (Unit) ((DressDispatchCallback) target).invoke(obj);
            case 3:
                return (List) ((DressDispatchCallback) target).invoke(obj);
            case 4:
                return (CompletionStage) ((NoiseTaskAction) target).invoke(obj);
            case 5: {
                DressDispatchCallback callback = (DressDispatchCallback) target;
                // Ignores obj and returns the callback's stored target field as an Integer.
                return (Integer) callback.target;
            }
            case 6:
                return (Boolean) ((ActionRunner) target).invoke(obj);
            case 7:
                return (DeviceState) ((ModuleInitializer) target).invoke(obj);
            case 8:
                return (TransferState) ((ModuleInitializer) target).invoke(obj);
            case 10:
                // Error handling for this kind is done by the static helper on EqualizerItem,
                // which receives both the item and the failure.
                return EqualizerItem.handleError((EqualizerItem) target, (Throwable) obj);
            case 11:
                return MelodyAssistantApiProvider.invokeAsInteger((DressDispatchCallback) target, obj);
            case 12:
                // Returns whatever invoke gives, with no narrowing cast.
                return ((DressDispatchCallback) target).invoke(obj);
            case 13:
                return (SharedPreferences) ((ActionRunner) target).invoke(obj);
            case 14:
                return (CompletionStage) ((HearingEnhanceCallback) target).invoke(obj);
            case 15:
                return (Boolean) ((ModuleInitializer) target).invoke(obj);
            case 16: {
                Throwable error = (Throwable) obj;
                HearingEnhancementActivity hearingEnhancementActivity = (HearingEnhancementActivity) target;
                // The activity action is handed to the main thread instead of running on the
                // thread that delivered the error.
                MelodyThreads.runOnMain(new ActionRunnable(15, hearingEnhancementActivity));
                LogUtil2.error("HearingEnhancementActivity", "getHearingEnhancementDataList error, finish", error);
                return null;
            }
            case 17: {
                EarphoneAddressStatus earphoneAddressStatus = (EarphoneAddressStatus) obj;
                HearingEnhanceDetectFragment hearingEnhanceDetectFragment = (HearingEnhanceDetectFragment) target;
                CompletableFuture future;
                // The follow-up command is sent only if the device is connected, scan data exists
                // and the previous command reported status 0. Otherwise the incoming status is
                // passed on unchanged in a completed future. For example, status 1 yields
                // completedFuture(status) and no second command.
                if (hearingEnhanceDetectFragment.viewModel.isConnected() && hearingEnhanceDetectFragment.earScanData != null && earphoneAddressStatus.getSetCommandStatus() == 0) {
                    LogUtil2.debug("HearingEnhancementDetectCompleteFragment", "stopAudition send success , and then start to send stop ear scan audition...");
                    future = HearingEnhancementRepository.getInstance().sendHearingCommand(2, 0, hearingEnhanceDetectFragment.viewModel.address, hearingEnhanceDetectFragment.earScanData);
                } else {
                    future = CompletableFuture.completedFuture(earphoneAddressStatus);
                }
                return future;
            }
            case 18: {
                Throwable error = (Throwable) obj;
                HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragment2 = (HearingEnhancementDetectingFragment2) target;
                LogUtil2.error("HearingEnhancementDetectingFragmentV2", "clickPrev pauseCurrentNode cancel or exception", error);
                // Re-enables clicks so the user can retry after the pause failed or was cancelled.
                hearingEnhancementDetectingFragment2.clickEnabled = true;
                return null;
            }
            case 19: {
                Throwable error = (Throwable) obj;
                HearingEnhancementListFragment hearingEnhancementListFragment = (HearingEnhancementListFragment) target;
                LogUtil2.warn("HearingEnhancementListFragment", "onConnectStateChanged CONNECTED getUsageEnhanceEntityFuture cancel or exception: " + error);
                // Clears the entity in both the fragment and its adapter, then resets the
                // repository's usage enhancement, so none of them keeps a stale entity.
                hearingEnhancementListFragment.currentEntity = null;
                hearingEnhancementListFragment.adapter.currentEntity = null;
                HearingEnhancementRepository.getInstance().resetUsageEnhance();
                return null;
            }
            case 20: {
                Throwable error = (Throwable) obj;
                HearingEnhancementPrepareDetectFragment hearingEnhancementPrepareDetectFragment = (HearingEnhancementPrepareDetectFragment) target;
                // Logs at level 5 with the wrapped cause rather than the wrapper, then sets
                // canStartDetect so a new detection can be started.
                LogUtil2.log(5, "HearingEnhancementPrepareDetectFragment", "startHearingEnhancementDetection cancel or exception", error.getCause());
                hearingEnhancementPrepareDetectFragment.canStartDetect = true;
                return null;
            }
            case 21: {
                Throwable error = (Throwable) obj;
                HearingEnhancementPrepareFragment hearingEnhancementPrepareFragment = (HearingEnhancementPrepareFragment) target;
                LogUtil2.log(5, "HearingEnhancementPrepareDetectFragmentV2", "startHearingEnhancementDetection cancel or exception", error.getCause());
                // Same recovery as kind 20, but it restores clickEnabled on the prepare fragment.
                hearingEnhancementPrepareFragment.clickEnabled = true;
                return null;
            }
            case 22:
                return (CompletionStage) ((DressDispatchCallback) target).invoke(obj);
            default:
                // Reached by kind 9 and by any value not listed above.
                return (DiagnosisRequest) ((ModuleInitializer) target).invoke(obj);
        }
    }
}
