/*
 * Lets one Runnable class carry several unrelated deferred jobs: the constructor stores four
 * untyped slots and a kind code, and run() switches on the kind and casts each slot to the type
 * that branch expects. Kind 0 forwards verification arguments to AcIDVerifyAgent.b. Kind 5 starts
 * an animation download for a stored personal dress. Kind 6 refreshes a preference and sets a
 * switch. Kind 7 forwards a load event to a source event listener, and kind 8 releases an
 * AudioTrack and counts down pending releases. Any other kind completes a waiting diagnosis
 * future, and a caller who fills the slots in the wrong order gets a ClassCastException at run
 * time.
 */
package dispatch2;

import android.app.Activity;
import android.content.Context;
import android.media.AudioTrack;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.oplus.melody.app.discovery.DiscoveryDialogViewModel;
import com.oplus.melody.app.discovery.DiscoveryStateSupplier;
import com.oplus.melody.app.discovery.DiscoveryTraceSupplier;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.db.PersonalDressEntity;
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository;
import com.platform.usercenter.sdk.verifysystembasic.AcIDVerifyAgent;
import com.platform.usercenter.sdk.verifysystembasic.callback.VerifySysCallBack;
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyParam;

import app.settings.SettingsPage;

import java.util.concurrent.CompletableFuture;

import app.qualifier.AcLog;
import app.download.DownloadRepository;
import app.diagnosis2.DiagnosisRepository;
import app.diagnosis.DiagnosisRequest;

import app.playback.PlaybackEventHub;
import app.playback.source.LoadData;
import app.playback.source.LoadInfo;
import app.playback.source.MediaSourceRef;
import app.playback.source.SourceEventListener;

import app.audio.AudioOutput;
import app.audio.AudioOutputCallbacks;
import app.audio.AudioTrackConfig;

import app.tasks.PairTaskRunnable;

public final class TaskRunnable implements Runnable {
    /**
     * Only 0, 5, 6, 7 and 8 have their own branch; every other value runs the default diagnosis
     * branch.
     */
    public final int kind; // Stores the type identifier
    /**
     * Holds the context for kind 0, the view model for 5, the result callback for 6, the forwarder
     * for 7, the AudioTrack for 8, and the device address string for any other kind.
     */
    public final Object target; // Stores the injected object
    /**
     * Holds the VerifyParam for kind 0, the device address for 5, the preference to refresh for 6,
     * the index and period pair for 7, the listener for 8, and the JSON text for any other kind.
     */
    public final Object first;
    /**
     * Holds the activity for kind 0, the expected dress id for 5, the switch preference for 6, the
     * LoadInfo for 7, the Handler for 8, and the DiagnosisRepository for any other kind.
     */
    public final Object second;
    /**
     * Holds the callback for kind 0, the JSON dress id for 5, the Boolean state for 6, the
     * LoadData for 7, the AudioTrackConfig for 8, and the future's map key for any other kind.
     */
    public final Object third;

    public TaskRunnable(Object target, Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // The call order differs from the slot order, so the context comes from target and
                // the parameters come from first.
                VerifyParam params = (VerifyParam) first;
                Context appContext = (Context) target;
                Activity currentActivity = (Activity) second;
                VerifySysCallBack callback = (VerifySysCallBack) third;
                AcIDVerifyAgent.b(appContext, params, currentActivity, callback);
                return;
            }
            case 5: {
                DiscoveryDialogViewModel viewModel = (DiscoveryDialogViewModel) target;
                String address = (String) first;
                String dressId = (String) second;
                String jsonDressId = (String) third;


                viewModel.getClass();
                Object holder = PersonalDressRepository.HOLDER;
                // Looks up the stored dress record for the device address held in first.
                PersonalDressEntity dressEntity = PersonalDressRepository.Holder.getInstance().getPersonalDress(address);
                LogUtil2.lazyDebug("DiscoveryDialogViewModel", new DiscoveryTraceSupplier(3, dressEntity));
                // The download starts only when a record exists, its theme id is not "1" and
                // equals dressId, and jsonDressId is non-null. For example, theme "7" with dressId
                // "7" downloads, while dressId "8" does nothing.
                if (!(dressEntity == null || TextUtils.equals(dressEntity.getThemeId(), "1") ||
                        !TextUtils.equals(dressEntity.getThemeId(), dressId) || jsonDressId == null)) {
                    LogUtil2.lazyDebug("DiscoveryDialogViewModel", new DiscoveryStateSupplier(jsonDressId, dressEntity, 0));
                    String downloadUrl = dressEntity.getAnimUrl();
                    String sha256 = dressEntity.getAnimSHA256();
                    // In night mode the dark variant replaces the default only when its URL is
                    // non-empty. The hash is switched together with the URL so the two always
                    // describe the same file.
                    if (AcLog.isNightMode(AppContext.application)) {
                        if (!TextUtils.isEmpty(dressEntity.getDarkAnimUrl())) {
                            downloadUrl = dressEntity.getDarkAnimUrl();
                            sha256 = dressEntity.getDarkAnimSHA256();
                        }
                    }
                    DownloadRepository.getInstance().downloadFile(
                            jsonDressId,
                            downloadUrl,
                            sha256
                    );
                }
                return;
            }
            case 6: {
                TwoStatePreference preference = (TwoStatePreference) second;

                Boolean status = (Boolean) third;

                // Reaches the owning switch handler through the callback's parent field, then
                // refreshes the preference held in first through that handler's outer page.
                SettingsPage.SwitchHandler parent = ((SettingsPage.SwitchHandler.ResultCallback) target).parent;
                parent.outer.refreshPreference((Preference) first);

                // The switch is set only after the refresh, and a null Boolean in third would
                // throw when unboxed.
                preference.setChecked(status);
                return;
            }
            case 7: {
                PlaybackEventHub.Forwarder controller = (PlaybackEventHub.Forwarder) target;
                // The event goes to the listener owned by the forwarder's outer hub. The pair
                // supplies the Integer index as its first element and the period id as its second.
                SourceEventListener playerWrapper = controller.outer.eventListener;
                Pair<Integer, MediaSourceRef.PeriodId> seq = (Pair<Integer, MediaSourceRef.PeriodId>) first;
                LoadInfo loadInfo = (LoadInfo) second;
                LoadData sessionCallback = (LoadData) third;
                playerWrapper.dispatchEvent(seq.first, seq.second, loadInfo, sessionCallback);
                return;
            }
            case 8: {
                AudioTrack targetTrack = (AudioTrack) target;
                AudioOutputCallbacks.Listener listener = (AudioOutputCallbacks.Listener) first;
                final Handler handler = (Handler) second;
                final AudioTrackConfig audioTrack = (AudioTrackConfig) third;
                // The finally block makes the listener notification and the counter decrement run
                // even when flush or release throws.
                try {
                    targetTrack.flush();
                    targetTrack.release();
                } finally {
                    // The listener is notified only when it exists and the handler's looper thread
                    // is still alive, so nothing is posted to a finished thread. It is called back
                    // on that handler's thread with the config from third.
                    if (listener != null) {
                        Thread t = handler.getLooper().getThread();
                        if (t.isAlive()) {
                            handler.post(new PairTaskRunnable(29, listener, audioTrack));
                        }
                    }
                    // Shut the shared release executor down once no release is pending
                    synchronized (AudioOutput.RELEASE_LOCK) {
                        // The decrement and the check run under RELEASE_LOCK, so they cannot
                        // interleave with other code that holds the same lock. For example, with
                        // two releases pending the first leaves 1 and the second reaches 0, which
                        // shuts the executor down and clears the field.
                        if (--AudioOutput.pendingReleaseCount == 0) {
                            AudioOutput.releaseExecutor.shutdown();
                            AudioOutput.releaseExecutor = null;
                        }
                    }
                }
                return;
            }
            default: {
                // The result carries the address from target and the JSON text from first.
                DiagnosisRequest requestData = new DiagnosisRequest(null, null);
                requestData.setAddress((String) target);
                requestData.setJsonData((String) first);
                // remove() takes the future out of the repository's map, so this path completes it
                // at most once. When no future is registered under the key in third, the result is
                // simply dropped.
                CompletableFuture<DiagnosisRequest> future1 = ((DiagnosisRepository) second).getManualResultFutures().remove((String) third);
                if (future1 != null) {
                    future1.complete(requestData);
                    return;
                } else {
                    return;
                }
            }
        }
    }
}
