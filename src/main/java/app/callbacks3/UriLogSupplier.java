/*
 * Builds a log line with the video view's uri only when get() is called. Kind 0 gives a "start"
 * message; any other kind gives "pause".
 */
package app.callbacks3;

import com.oplus.melody.ui.widget.MelodyVideoView;

import java.util.function.Supplier;

public final class UriLogSupplier implements Supplier {
    public final int kind;
    public final MelodyVideoView videoView;

    public UriLogSupplier(MelodyVideoView melodyVideoView, int kind) {
        this.kind = kind;
        this.videoView = melodyVideoView;
    }

    @Override
    public final Object get() {
        MelodyVideoView melodyVideoView = this.videoView;
        switch (this.kind) {
            case 0: {
                int i = MelodyVideoView.sequence;
                // The uri is read when get() runs, not when the supplier is made, so a uri changed
                // in between appears in the log.
                return "start uri=" + melodyVideoView.uri;
            }
            default: {
                int i = MelodyVideoView.sequence;
                return "pause uri=" + melodyVideoView.uri;
            }
        }
    }
}
