/*
 * Sends MediaPlayer completion either to a UriMediaPlayer (kind 0) or to a
 * PersonalDressDetailFragment (any other kind). The target must match the kind or the cast fails.
 */
package app.callbacks3;

import android.media.MediaPlayer;

import app.async.MelodyThreads;
import app.dress.PersonalDressDetailFragment;
import app.dress.PreviewStartTask;
import com.oplus.melody.common.util.UriMediaPlayer;
import com.oplus.melody.ui.widget.MelodyVideoView;

public final class CompletionHandler implements MediaPlayer.OnCompletionListener {
    public final Object target;
    public final int kind;

    public CompletionHandler(int arg, Object target) {
        this.kind = arg;
        this.target = target;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        Object target = this.target;
        // Only kind 0 is special. Every other value takes the default branch.
        switch (this.kind) {
            case 0: {
                int i = MelodyVideoView.sequence;
                ((UriMediaPlayer) target).onPlaybackComplete();
                break;
            }
            default: {
                PersonalDressDetailFragment personalDressDetailFragment = (PersonalDressDetailFragment) target;
                int i = PersonalDressDetailFragment.sequence;
                // Hands PreviewStartTask variant 1 to MelodyThreads.runOnMain instead of running
                // it inline, so the fragment work goes through the main-thread helper.
                MelodyThreads.runOnMain(new PreviewStartTask(personalDressDetailFragment, 1));
                break;
            }
        }
    }
}
