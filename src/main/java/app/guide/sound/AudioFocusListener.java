package app.guide.sound;

import kotlin.Lazy;

import android.media.AudioManager;
import android.os.Handler;

import app.async.IntStateLogMessage;
import app.async.MelodyThreads;
import app.debug.messages.IntLogSupplier;
import app.tasks.TaskRunnable;

import com.oplus.melody.common.util.AudioPlayer;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.common.util.MelodyAudioPlayer;
import com.oplus.melody.diagnosis.manual.volumecheck.DiagnosisVolumeFragment;
import com.oplus.melody.service.ZenModeMediaPlayerService;
import com.oplus.melody.ui.component.tutorialguide.AuditionPreviewView;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final int type;
    public final Object target;

    public AudioFocusListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onAudioFocusChange(int i) {
        switch (type) {
            case 0:
                LogUtil2.log("ControlGuideSoundStatus", new IntLogSupplier(i, 19));
                return;
            case 1:
                DiagnosisVolumeFragment.onAudioFocusChanged((DiagnosisVolumeFragment) target, i);
                return;
            case 2:
                m0.d_2 focusManager = (m0.d_2) target;
                if (i != -3 && i != -2) {
                    if (i != -1) {
                        if (i != 1) {
                            androidx.media3.session.t_2.l(i, "Unknown focus change type: ", "AudioFocusManager");
                        } else {
                            focusManager.c(2);
                            focusManager.b(1);
                        }
                    } else {
                        focusManager.b(-1);
                        focusManager.a();
                        focusManager.c(1);
                    }
                } else {
                    // A can-duck loss only ducks unless the attributes' type is 1
                    if (i != -2) {
                        e0.b_2 attributes = focusManager.d;
                        if (attributes == null || attributes.a != 1) {
                            focusManager.c(4);
                            return;
                        }
                    }
                    focusManager.b(0);
                    focusManager.c(3);
                }
                return;
            case 3:
                AuditionPreviewView auditionPreviewView = (AuditionPreviewView) target;
                androidx.media3.session.t_2.g("onAudioFocusChange, focusChange: ", i, "AuditionPreviewView");
                if (i <= 0) {
                    MelodyThreads.MainHolder.handler.postDelayed(new TaskRunnable(15, auditionPreviewView), 100L);
                    return;
                }
                return;
            default:
                LogUtil2.log("ZenModeMediaPlayerService", new IntStateLogMessage(i, 11));
                ZenModeMediaPlayerService service = (ZenModeMediaPlayerService) target;
                Lazy handlerLazy = service.handlerLazy;
                Handler handler = (Handler) handlerLazy.getValue();
                Runnable stopRunnable = service.stopRunnable;
                handler.removeCallbacks(stopRunnable);
                AudioPlayer player = (MelodyAudioPlayer) service.playerRef.get();
                if (player != null) {
                    // On loss pause and schedule the delayed task; on gain resume
                    if (i < 0) {
                        if (player.isPlaying()) {
                            player.pause();
                        }
                        ((Handler) handlerLazy.getValue()).postDelayed(stopRunnable, 3000L);
                    } else if (i > 0) {
                        player.resume();
                    }
                }
                return;
        }
    }
}
