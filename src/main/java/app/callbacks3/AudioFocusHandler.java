/*
 * Routes one audio focus change to one of four receivers, chosen by the kind fixed at
 * construction, so a single listener class can serve several owners. The target must match the
 * kind: 3 expects a zen mode scene fragment, 2 a battery diagnosis fragment, 1 an
 * AudioFocusManager and 0 a video animation view. A mismatched pair throws ClassCastException only
 * when a change arrives. Kinds outside 0 to 3 ignore every change.
 */
package app.callbacks3;

import android.media.AudioManager;

import app.async.MelodyThreads;
import app.dress.PersonalDressDetailFragment;
import app.guide.DispatchRunnable;
import com.oplus.melody.common.util.AudioFocusManager;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.batterycheck.DiagnosisBatteryFragment;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneFragment;
import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

public final class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
    public final Object target;
    public final int kind;

    public AudioFocusHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        Object target = this.target;
        switch (this.kind) {
            case 3: {
                // Only this branch defers handling to the main thread; the other branches run on
                // whichever thread delivers the focus callback.
                MelodyThreads.runOnMainThread(new DispatchRunnable((ZenModeSceneFragment) target, focusChange, 5));
                return;
            }
            case 2: {
                DiagnosisBatteryFragment.onAudioFocusChanged((DiagnosisBatteryFragment) target, focusChange);
                return;
            }
            case 1: {
                AudioFocusManager manager = (AudioFocusManager) target;
                LogUtil2.info("MelodyAudioManager", "onAudioFocusChange " + focusChange);
                // The change is logged in every case but forwarded only when the manager has a
                // listener set.
                AudioManager.OnAudioFocusChangeListener listener = manager.listener;
                if (listener != null) {
                    listener.onAudioFocusChange(focusChange);
                }
                return;
            }
            case 0: {
                MelodyVideoAnimationView view = (MelodyVideoAnimationView) target;
                // -3, -2, -1: the loss variants of audio focus
                if ((focusChange == -3 || focusChange == -2 || focusChange == -1) && view.audioFocusRequest != null) {
                    LogUtil2.debug("MelodyVideoAnimationView", "abandonAudioFocus");
                    AudioFocusManager.Holder.INSTANCE.abandonAudioFocus(view.audioFocusListener, "MelodyVideoAnimationView");
                }
                return;
            }

        }
    }

}
