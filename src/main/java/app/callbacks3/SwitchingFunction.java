/*
 * Bundles six unrelated single-step callbacks behind one Function, with the type chosen at
 * construction deciding how the argument, target and extra value are cast and used. Types 0 and 1
 * prepare video playback, type 2 and the default branch log an error and push a UI update, type 3
 * resolves the active zen mode scene for a device address, and types 4 and 5 drive the hearing
 * enhancement audition. Each branch returns the next value, a CompletableFuture, or null after
 * handling an error.
 */
package app.callbacks3;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;

import androidx.fragment.app.Fragment;

import app.async.ErrorFactory;
import app.async.MelodyThreads;
import app.async.TimeoutFuture;
import app.ai.helpers.MelodyPreferences2;
import app.devicecard5.DispatchTask;
import app.earphone.props.HeadMotionFragment;
import app.hearing3.HearingEnhanceDetectFragment;
import app.tasks.DispatchRunnable;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.AudioPlayer;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.db.MelodyTypeConverters;
import com.oplus.melody.model.net.data.ZenModeInfoDO;
import com.oplus.melody.model.repository.earphone.ConnectionStateChangeConsumer;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;
import com.oplus.melody.model.repository.zenmode.ActiveSceneLog;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository2;
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment;
import com.oplus.melody.ui.widget.MelodyVideoAnimationView;
import com.oplus.melody.ui.widget.MelodyVideoView;
import lookup.TaskFunction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class SwitchingFunction implements Function {
    public final int type;
    public final Object target;
    public final Object extra;

    public SwitchingFunction(int i, Object object, Object object2) {
        this.type = i;
        this.target = object;
        this.extra = object2;
    }

    @Override
    public final Object apply(Object object) {
        Object extra = this.extra;
        Object target = this.target;
        // type selects which of the captured callbacks this instance performs
        switch (this.type) {
            case 0: {
                SurfaceTexture texture = (SurfaceTexture) object;
                MelodyVideoAnimationView view = (MelodyVideoAnimationView) target;
                // The Surface is created once and then reused, so a later call with a different
                // texture keeps the first Surface.
                if (view.surface == null) {
                    view.surface = new Surface(texture);
                }
                // Expects the view's player and its MediaPlayer to exist; the Uri held in extra
                // passes through unchanged as the result.
                view.player.mediaPlayer.setSurface(view.surface);
                LogUtil2.debug("MelodyVideoAnimationView", "tryPrepare setSurface");
                return (Uri) extra;
            }
            case 1: {
                AudioPlayer player = (AudioPlayer) object;
                // Delegates to the view's static helper, combining the Uri captured at
                // construction with the player received as the argument.
                return MelodyVideoView.preparePlayer((MelodyVideoView) target, (Uri) extra, player);
            }
            case 2: {
                Throwable error = (Throwable) object;
                VoiceAssistFragment fragment = (VoiceAssistFragment) target;
                // The UI update is posted to the main thread before the error is logged; extra
                // must be a Boolean.
                MelodyThreads.runOnMainThread(new DispatchRunnable(26, fragment, (Boolean) extra));
                LogUtil2.error("VoiceAssistFragment", "set voice wake", error);
                return null;
            }
            case 3: {
                // The argument is only a candidate scene id; the checks below may replace it or
                // clear it.
                String sceneId = (String) object;
                ZenModeRepository2 repository = (ZenModeRepository2) target;
                EarphoneRepository2 earphoneRepository = EarphoneRepository2.getInstance();
                String address = (String) extra;
                EarphoneDTO dto = earphoneRepository.getEarphone(address);
                if (dto == null) {
                    // An address with no known earphone stops this step by throwing, with code 0
                    // and the formatted address in the message.
                    throw ErrorFactory.create(0, "getActiveSceneV2 " + LogUtil2.formatAddress(address) + " NOT_FOUND");
                }
                String listKey = ZenModeRepository2.buildKey("list", dto.getProductId(), dto.getColorId());
                List<String> list = MelodyTypeConverters.stringToList(
                        MelodyPreferences2.get("melody-model-zen2").getString(listKey, null));
                // The candidate is checked against the cached scene list for this product and
                // colour: with list [a, b] and candidate c, a becomes the scene and is saved as
                // active; a null or empty list clears the candidate.
                if (list != null && !list.isEmpty()) {
                    if (!list.contains(sceneId)) {
                        sceneId = list.get(0);
                        repository.setActiveScene(address, sceneId);
                    }
                } else {
                    sceneId = null;
                }
                if (!TextUtils.isEmpty(sceneId)) {
                    Object[] args = new Object[4];
                    args[0] = sceneId;
                    String resourceValue = AppContext.context.getString(2131821365);
                    args[1] = dto.getProductId();
                    args[2] = dto.getColorId();
                    args[3] = resourceValue;
                    // The scene key is built from the scene id, product id, colour id and a string
                    // resource, in that order.
                    String sceneKey = ZenModeRepository2.buildKey("scene", args);
                    ZenModeInfoDO info = (ZenModeInfoDO) JsonUtils.fromJson(ZenModeInfoDO.class,
                            MelodyPreferences2.get("melody-model-zen2").getString(sceneKey, null));
                    // A cached scene is returned only if its JSON parses and its scene file
                    // exists; otherwise control falls through to requestSceneList.
                    if (info != null && ZenModeRepository.getSceneFile(info).exists()) {
                        LogUtil2.debugLazy("ZenModeRepository", new ActiveSceneLog(info, address, 0));
                        return CompletableFuture.completedFuture(info);
                    }
                }
                String productId = dto.getProductId();
                // requestSceneList takes the colour id before the product id; the result is then
                // handed to TaskFunction with the repository, the possibly null scene id and the
                // address.
                return repository.requestSceneList(dto.getColorId(), productId)
                        .thenApply(new TaskFunction(4, repository, sceneId, address))
                        .whenComplete(new ConnectionStateChangeConsumer(address, 3));
            }
            case 4: {
                EarphoneAddressStatus status = (EarphoneAddressStatus) object;
                HearingEnhanceDetectFragment fragment = (HearingEnhanceDetectFragment) target;
                CompletableFuture future;
                // The ear scan command is sent only when the device is connected, scan data exists
                // and the previous command reported status 0; otherwise the status is wrapped in
                // an already completed future so the chain still continues.
                if (fragment.viewModel.isConnected() && fragment.earScanData != null
                        && status.getSetCommandStatus() == 0) {
                    LogUtil2.debug("HearingEnhancementDetectCompleteFragment",
                            "startAudition send success , and then start to send start ear scan audition...");
                    // When the list in extra counts as empty, an empty payload is sent in place of
                    // earScanData.
                    if (AppContext.isEmpty((ArrayList) extra)) {
                        String address = fragment.viewModel.address;
                        byte[] data = new byte[0];
                        future = HearingEnhancementRepository.getInstance().sendHearingCommand(1, 0, address, data);
                    } else {
                        String address = fragment.viewModel.address;
                        byte[] data = fragment.earScanData;
                        future = HearingEnhancementRepository.getInstance().sendHearingCommand(1, 0, address, data);
                    }
                } else {
                    future = CompletableFuture.completedFuture(status);
                }
                return future;
            }
            case 5: {
                TimeoutFuture future = (TimeoutFuture) extra;
                File file = (File) object;
                HearingEnhanceDetectFragment fragment = (HearingEnhanceDetectFragment) target;
                try {
                    // Success does not complete the future here, since prepareAsync returns before
                    // preparation finishes; only an IOException from either call completes it,
                    // exceptionally.
                    fragment.mediaPlayer.setDataSource(file.getAbsolutePath());
                    fragment.mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    future.completeExceptionally(e);
                }
                return future;
            }
            default: {
                // Handles every type other than 0 to 5; the argument is the error and extra the
                // String passed to the UI task.
                LogUtil2.error("HeadMotionFragment", "setHeadMotionType error", (Throwable) object);
                Fragment fragment = (HeadMotionFragment) target;
                Activity activity = fragment.getActivity();
                // A detached fragment has no activity, in which case the UI update is skipped
                // after the error is logged.
                if (activity != null) {
                    activity.runOnUiThread(new DispatchTask(12, fragment, (String) extra));
                }
                return null;
            }
        }
    }
}
