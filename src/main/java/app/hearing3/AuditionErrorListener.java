/*
 * Handles a MediaPlayer error while the audition music is being set up. It logs both error codes,
 * fails the pending future with an error built from the "what" code, and gives up the fragment's
 * audio focus.
 */
package app.hearing3;

import android.media.MediaPlayer;

import com.oplus.melody.common.util.AudioFocusManager;
import com.oplus.melody.common.util.LogUtil2;

import app.async.ErrorFactory;
import app.async.TimeoutFuture;

public final class AuditionErrorListener implements MediaPlayer.OnErrorListener {

    public final HearingEnhanceDetectFragment fragment;

    public final TimeoutFuture future;

    public AuditionErrorListener(HearingEnhanceDetectFragment hearingEnhanceDetectFragment, TimeoutFuture timeoutFuture) {
        this.fragment = hearingEnhanceDetectFragment;
        this.future = timeoutFuture;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        float[] fArr = HearingEnhanceDetectFragment.frequencyArray;
        HearingEnhanceDetectFragment hearingEnhanceDetectFragment = this.fragment;
        LogUtil2.error("HearingEnhancementDetectCompleteFragment", "tryInitHearingEnhancementAuditionMusic error " + what + " extra=" + extra);
        this.future.completeExceptionally(ErrorFactory.create(0, "media player error " + what));
        AudioFocusManager.Holder.INSTANCE.abandonFocus(hearingEnhanceDetectFragment.audioFocusListener, "HearingEnhancementDetectCompleteFragment");
        // Returning false reports the error as unhandled, so MediaPlayer goes on to call its
        // completion listener if one is set.
        return false;
    }
}
