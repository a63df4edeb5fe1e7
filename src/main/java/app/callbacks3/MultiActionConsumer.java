/*
 * One BiConsumer whose kind chooses among six callbacks, each using the two objects captured at
 * construction and the two it receives. Kind 0 positions and starts a video animation once its
 * source is ready. Kinds 1 and 2 load an animation resource into a fragment's view and fade it in.
 * Kinds 3 and 4 update earphone state held in a TalbeRix. The default kind applies a fetched
 * resource configuration to an activity that is still alive. Casts are fixed per kind, so the
 * objects must match the kind or a ClassCastException follows.
 */
package app.callbacks3;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.async.MelodyThreads;
import app.control.EarControlFragment;
import app.control.NeckEarControlFragment;
import app.control.ViewAnimations;
import app.settings.resource.AnimationInfo;
import zenmode.scene.ResourceLoadActivity;

import com.oplus.melody.btsdk.api.data.CurrentNoiseModeInfo;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.TalbeRix;
import com.oplus.melody.model.repository.earphone.RepositoryTaskRunnable;
import com.oplus.melody.model.repository.zenmode.ResourceConfig;
import com.oplus.melody.model.zipdata.MelodyResourceDO;
import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

public final class MultiActionConsumer implements BiConsumer {
    public final int kind;
    public final Object primary;
    public final Object secondary;

    public MultiActionConsumer(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object first, Object second) {
        Object primary = this.primary;
        Object secondary = this.secondary;
        switch (this.kind) {
            case 0:
                // In kind 0 the first argument is cast to Uri but not used otherwise. A non-null
                // error hides the view (8 is View.GONE) and nothing plays.
                MelodyVideoAnimationView videoView = (MelodyVideoAnimationView) primary;
                AnimationInfo animationInfo = (AnimationInfo) secondary;
                Throwable error = (Throwable) second;
                Uri uri = (Uri) first;
                if (error != null) {
                    videoView.setVisibility(8);
                    return;
                }
                // The position is read before any seek so the branches below can tell whether
                // playback is before the continue point or past the end.
                int currentPosition = videoView.getCurrentPosition();
                Integer continueTime = animationInfo.getContinueTime();
                Integer startTime = animationInfo.getStartTime();
                // Fall back to the start time when there is no continue time or it does not lie before the start.
                if (continueTime == null || startTime != null && continueTime.intValue() >= startTime.intValue()) {
                    // For example, a continue time of 500 with a start of 200 gives 500 >= 200, so
                    // 200 is used; a continue time of 100 with a start of 200 keeps 100.
                    continueTime = startTime;
                }
                Integer endTime = animationInfo.getEndTime();
                Integer loopTime = animationInfo.getLoopTime();
                // When the continue time lies before the end, the segment plays without looping.
                // For example, with continue 200 and end 1000, position 50 seeks to 200. Position
                // 1200 seeks to the loop time, or to 200 when there is none. Positions from 200 to
                // 999 simply resume.
                if (continueTime != null && endTime != null && continueTime.intValue() < endTime.intValue()) {
                    videoView.setLooping(false);
                    if (currentPosition < continueTime.intValue()) {
                        videoView.seekToPosition(continueTime);
                    } else if (currentPosition >= endTime.intValue()) {
                        if (loopTime != null) {
                            videoView.seekToPosition(loopTime);
                        } else {
                            videoView.seekToPosition(continueTime);
                        }
                    }
                    videoView.startPlayback();
                } else if (endTime != null) {
                    videoView.setLooping(false);
                    videoView.seekToPosition(endTime);
                    videoView.pausePlayback();
                } else if (loopTime != null) {
                    videoView.setLooping(true);
                    videoView.seekToPosition(loopTime);
                    videoView.startPlayback();
                } else {
                    // With neither an end nor a loop time, the view plays once from the continue
                    // time, or from 0 when there is none.
                    videoView.setLooping(false);
                    videoView.seekToPosition(continueTime != null ? continueTime.intValue() : 0);
                    videoView.startPlayback();
                }
                return;
            case 1:
                // Kinds 1 and 2 ignore both arguments to accept. The resource is the captured
                // secondary object, and its files are resolved against the fragment's resource
                // loader root.
                EarControlFragment earControlFragment = (EarControlFragment) primary;
                earControlFragment.rightAnimation.loadResource((MelodyResourceDO) secondary, earControlFragment.resourceLoader.getRootPath());
                ViewAnimations.fadeIn(earControlFragment.rightAnimation);
                return;
            case 2:
                NeckEarControlFragment neckEarControlFragment = (NeckEarControlFragment) primary;
                // Unlike kind 1, this kind also passes the fragment's root view, which is null
                // before onCreateView or after onDestroyView.
                neckEarControlFragment.animation.loadResourceWithView((MelodyResourceDO) secondary, neckEarControlFragment.resourceLoader.getRootPath(), neckEarControlFragment.getView());
                ViewAnimations.fadeIn(neckEarControlFragment.animation);
                return;
            case 3:
                EarphoneRepository earphoneRepository = (EarphoneRepository) primary;
                DeviceInfo deviceInfo = (DeviceInfo) first;
                TalbeRix talbeRix = (TalbeRix) second;
                CurrentNoiseModeInfo currentNoiseModeInfo = deviceInfo.getCurrentNoiseModeInfo();
                if (LogUtil2.isDebugEnabled()) {
                    LogUtil2.debug("EarphoneRepository", "refreshNoiseReductionModeIndex modeInfo = " + currentNoiseModeInfo);
                }
                // When the device reports no noise mode info, the index is stored as -1.
                talbeRix.setNoiseReductionModeIndex(currentNoiseModeInfo != null ? currentNoiseModeInfo.getCurrentNoiseReductionModeIndex() : -1);
                // The follow-up repository task runs on the shared scheduler one second later,
                // after the index has been stored.
                MelodyThreads.SchedulerHolder.scheduler.schedule(new RepositoryTaskRunnable(earphoneRepository, (BluetoothReceiveDTO) secondary, 1), 1L, TimeUnit.SECONDS);
                return;
            case 4:
                Boolean bool = (Boolean) first;
                TalbeRix connectedState = (TalbeRix) second;
                // The log line is written only when the flag actually changes, and the MAC is
                // masked in it. The value is set in every case. The Boolean must be non-null
                // because it is unboxed here.
                if (LogUtil2.isDebugEnabled() && bool.booleanValue() != connectedState.isConnectedShown()) {
                    LogUtil2.debug("EarphoneRepository", "setConnectedShown from " + ((String) primary) + ", mac=" + LogUtil2.maskAddress((String) secondary));
                }
                connectedState.setConnectedShown(bool);
                return;
            default:
                // In the default kind, the first argument is the fetched configuration or null,
                // and the second is the fetch error.
                ResourceConfig resourceConfig = (ResourceConfig) first;
                Throwable fetchError = (Throwable) second;
                ResourceLoadActivity resourceActivity = (ResourceLoadActivity) primary;
                Context context = resourceActivity;
                Activity activity;
                // Unwrap the context until an Activity is reached.
                while (true) {
                    activity = null;
                    if (!(context instanceof ContextWrapper)) {
                        break;
                    }
                    // Activity extends ContextWrapper, so the loop walks base contexts until it
                    // reaches an Activity. If it reaches a context that is not a wrapper first,
                    // activity stays null.
                    if (!Activity.class.isInstance(context)) {
                        context = ((ContextWrapper) context).getBaseContext();
                        continue;
                    }
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                    }
                    break;
                }
                // The result is dropped when the activity is missing, finishing or destroyed, so
                // no UI is touched after teardown.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    LogUtil2.log(5, resourceActivity.getTag(), "fetchResource", fetchError);
                    if (resourceConfig != null) {
                        resourceActivity.setLoadState(1);
                        // The launching intent's extras are reused, or a new bundle when it has
                        // none. The configuration is added as JSON under "resZipConfig" before the
                        // content is shown.
                        Bundle extras = ((Intent) secondary).getExtras();
                        if (extras == null) {
                            extras = new Bundle();
                        }
                        extras.putString("resZipConfig", JsonUtils.toJsonString(resourceConfig));
                        resourceActivity.showContent(extras);
                        return;
                    }
                    // A null configuration sets load state 3 instead of showing content.
                    resourceActivity.setLoadState(3);
                    return;
                }
                return;
        }
    }
}
