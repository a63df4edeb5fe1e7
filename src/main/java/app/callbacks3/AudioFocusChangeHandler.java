/*
 * Sends an audio-focus change to one of five targets, picked by the kind given at construction.
 * The target must have the type that kind expects, or the cast throws ClassCastException. Some
 * kinds act at once. Others post a task to the main handler, log the value, or forward it
 * unchanged.
 */
package app.callbacks3;

import android.media.AudioManager;

import app.hearing2.ZendeDexContentFragment;
import app.hearing2.TooltipRunnable;
import app.hearing3.FetchRunnable;
import app.hearing3.HearingEnhanceDetectFragment;
import app.async.IntStateLogMessage;
import app.async.MelodyThreads;
import app.ui.handler.PlayToneStateMachine;
import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.diagnosis.manual.audiocheck.DiagnosisAudioFragment;
import com.oplus.melody.ui.widget.MelodyVideoView;

public final class AudioFocusChangeHandler implements AudioManager.OnAudioFocusChangeListener {
    public final Object target;
    public final int kind;

    public AudioFocusChangeHandler(int arg, Object target) {
        this.kind = arg;
        this.target = target;
    }


    @Override
    public final void onAudioFocusChange(int focusChangeType) {
        Object target = this.target;
        // The switch on kind picks how the Object target is cast and handled. An unknown kind
        // falls to the default case.
        switch (this.kind) {
            case 0:
                MelodyVideoView melodyVideoView = (MelodyVideoView) target;
                int i = MelodyVideoView.sequence;
                melodyVideoView.getClass();
                // -1, -2 and -3 are AudioManager's loss, transient loss and loss-with-ducking
                // values. A focus gain, which is positive, leaves playback running.
                if (focusChangeType == -3 || focusChangeType == -2 || focusChangeType == -1) {
                    melodyVideoView.stopPlayback();
                    break;
                }
                break;
            case 1:
                androidx.media3.session.EarphoneFieldFunction.logTaggedInt("onAudioFocusChange, focusChange: ", focusChangeType, "ZendeDexContentFragment");
                // Any value up to and including 0 posts a TooltipRunnable (variant 0) to the main
                // handler, to run about 100 ms later. Positive values are only logged.
                if (focusChangeType <= 0) {
                    MelodyThreads.MainThread.mainHandler.postDelayed(new TooltipRunnable((ZendeDexContentFragment) target, 0), 100L);
                    break;
                }
                break;
            case 2:
                DiagnosisAudioFragment.onAudioFocusChanged((DiagnosisAudioFragment) target, focusChangeType);
                break;
            case 3:
                PlayToneStateMachine machine = (PlayToneStateMachine) target;
                machine.getClass();
                LogUtil.dLazy("PlayToneStateMachine", new IntStateLogMessage(focusChangeType, 4));
                // Only a permanent loss (-1) sends message 5 to the state machine. Transient
                // losses are logged and then ignored.
                if (focusChangeType == -1) {
                    machine.sendMessageWhat(5);
                    break;
                }
                break;
            // Any kind outside 0–3 lands here, so the target must be a
            // HearingEnhanceDetectFragment.
            default:
                HearingEnhanceDetectFragment hearingEnhanceDetectFragment = (HearingEnhanceDetectFragment) target;
                float[] frequencies = HearingEnhanceDetectFragment.frequencyArray;
                // Unlike kind 1, the value is logged only when it is not positive.
                if (focusChangeType <= 0) {
                    androidx.media3.session.EarphoneFieldFunction.logTaggedInt("OnAudioFocusChangeListener, focusChange: ", focusChangeType, "HearingEnhancementDetectCompleteFragment");
                    MelodyThreads.MainThread.mainHandler.postDelayed(new FetchRunnable(hearingEnhanceDetectFragment, 2), 100L);
                    break;
                }
                break;
        }
    }
}
