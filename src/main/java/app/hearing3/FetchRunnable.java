/*
 * Runnable tasks for the hearing detect fragment, chosen by kind. Kinds 0 and 1 both redraw the
 * button layout, and kind 2 continues detection only while the fragment is added. Any other kind
 * rebuilds the media player and starts an asynchronous chain that downloads the audition resource
 * and prepares playback. The player's prepared and error listeners are given the same two-second
 * timeout future that the chain later composes on.
 */
package app.hearing3;

import android.media.AudioManager;
import android.media.MediaPlayer;

import app.async.MelodyThreads;
import app.async.TimeoutFuture;
import app.callbacks3.SwitchingFunction;
import app.download.DownloadRepository;
import app.tasks.ActionDispatcher;

import com.oplus.melody.common.util.CompleteFutureListener;
import com.oplus.melody.model.repository.zenmode.ZenModeResultFunction;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementViewModel;

import java.util.concurrent.TimeUnit;

public final class FetchRunnable implements Runnable {
    public final HearingEnhanceDetectFragment fetchFragment;

    public final int kind;

    public FetchRunnable(HearingEnhanceDetectFragment hearingEnhanceDetectFragment, int kind) {
        this.kind = kind;
        this.fetchFragment = hearingEnhanceDetectFragment;
    }

    @Override
    public final void run() {
        HearingEnhanceDetectFragment hearingEnhanceDetectFragment = this.fetchFragment;
        switch (this.kind) {
            case 0:
                hearingEnhanceDetectFragment.updateButtonLayout();
                return;
            case 1:
                hearingEnhanceDetectFragment.updateButtonLayout();
                return;
            case 2:
                // Skipped when the fragment is no longer added, so a late run does not drive a
                // detached fragment.
                if (hearingEnhanceDetectFragment.isAdded()) {
                    hearingEnhanceDetectFragment.continueDetection();
                    return;
                }
                return;
            default:
                // Created before the player so that both listeners and the chain below share one
                // future.
                TimeoutFuture timeoutFuture = new TimeoutFuture<>(2L, TimeUnit.SECONDS);
                MediaPlayer mediaPlayer = hearingEnhanceDetectFragment.mediaPlayer;
                if (mediaPlayer != null) {
                    // Any earlier player is released and its prepared flag reset before a new one
                    // is made, so the fragment holds one player at a time.
                    mediaPlayer.release();
                    hearingEnhanceDetectFragment.mediaPlayer = null;
                    hearingEnhanceDetectFragment.playerPrepared = false;
                }
                hearingEnhanceDetectFragment.mediaPlayer = new MediaPlayer();
                hearingEnhanceDetectFragment.mediaPlayer.setLooping(true);
                // Looping repeats the clip until playback is stopped.
                hearingEnhanceDetectFragment.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                hearingEnhanceDetectFragment.mediaPlayer.setOnPreparedListener(new CompleteFutureListener(timeoutFuture, 1));
                hearingEnhanceDetectFragment.mediaPlayer.setOnErrorListener(new AuditionErrorListener(hearingEnhanceDetectFragment, timeoutFuture));
                DownloadRepository downloadRepository = DownloadRepository.getInstance();
                HearingEnhancementViewModel viewModel = hearingEnhanceDetectFragment.viewModel;
                // The fetch is keyed by the view model's side type, the constant 2 and this device
                // name; a failure at any stage ends in the final exceptionally handler instead of
                // propagating.
                String deviceName = viewModel.deviceName;
                // Download the audition resource, resolve the audio file, then prepare playback on the main thread
                downloadRepository.fetchResource(viewModel.sideType, 2, deviceName)
                        .thenApply(new DetectFileFunction(hearingEnhanceDetectFragment, 1))
                        .thenComposeAsync(new SwitchingFunction(5, hearingEnhanceDetectFragment, timeoutFuture), MelodyThreads.MainThread.mainExecutor)
                        .thenAcceptAsync(new ActionDispatcher(28, hearingEnhanceDetectFragment))
                        .exceptionally(new ZenModeResultFunction(26));
                return;
        }
    }
}
