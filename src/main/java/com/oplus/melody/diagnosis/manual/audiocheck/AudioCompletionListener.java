/*
 * Routes a MediaPlayer completion callback to one of three handlers chosen by the type code fixed
 * at construction. The target object must be of the class that the chosen branch casts it to.
 */
package com.oplus.melody.diagnosis.manual.audiocheck;

import android.media.MediaPlayer;

import com.oplus.melody.common.widget.transparentvideo.AlphaMovieView;

import app.async.MelodyThreads;
import app.dress.PersonalDressDetailFragment;
import app.dress.PreviewStartTask;

public final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int type;
    public final Object target;

    public AudioCompletionListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        int previewState;
        int type = this.type;
        Object target = this.target;
        // Type 0 passes the finished player to DiagnosisAudioFragment. Type 1 posts a
        // PreviewStartTask built with argument 0. Any other value sets the movie view's state to
        // 5. A target of the wrong class throws ClassCastException.
        switch (type) {
            case 0:
                DiagnosisAudioFragment.onPlaybackCompleted((DiagnosisAudioFragment) target, mediaPlayer);
                return;
            case 1:
                // value is read but not used
                previewState = PersonalDressDetailFragment.PREVIEW_STATE;
                // The preview task is handed to MelodyThreads.runOnMain instead of being run
                // inline in the completion callback.
                MelodyThreads.runOnMain(new PreviewStartTask((PersonalDressDetailFragment) target, 0));
                return;
            default:
                ((AlphaMovieView) target).state = 5;
                return;
        }
    }
}
